package app.assets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** Stand-in for the editor library's default file resolver: opens a path of the file system. */
public final class DefaultStreamOpener implements StreamOpener {
    @Override
    public InputStream openStream(String path) {
        try {
            return new File(path).isFile() ? new FileInputStream(path) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
