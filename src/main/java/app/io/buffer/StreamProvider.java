/*
 * Creates output and input streams chosen by an integer kind, and can be closed.
 */
package app.io.buffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamProvider {
    OutputStream newOutputStream(int kind);

    InputStream newInputStream(int kind);

    void close() throws IOException;
}
