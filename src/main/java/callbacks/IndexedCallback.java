/*
 * Creates the StorageConfig.dataPath folder off the main thread and reports whether a directory
 * stands there afterwards.
 */
package callbacks;

import java.nio.file.Files;
import java.util.concurrent.Callable;

import storage.StorageConfig;

/** A start-up job of App, picked by kind; 11 makes the folder of the captured bodies. */
public final class IndexedCallback implements Callable<Boolean> {
    public final int kind;

    public IndexedCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Boolean call() throws Exception {
        switch (kind) {
            case 11:
            default:
                // Every kind reaches this branch; createDirectories also makes missing parents,
                // and any I/O failure leaves call as an exception.
                Files.createDirectories(StorageConfig.dataPath);
                return Files.isDirectory(StorageConfig.dataPath);
        }
    }
}
