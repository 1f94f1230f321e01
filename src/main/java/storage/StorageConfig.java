package storage;

import java.nio.file.Path;

/** Where captured HTTP bodies are kept (files/http_data) and the storage level set at start. */
public final class StorageConfig {
    public static int level;
    public static Path dataPath;

    private StorageConfig() {
    }
}
