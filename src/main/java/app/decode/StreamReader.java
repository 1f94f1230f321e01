/*
 * Reads one entry from a stream, given the entry's starting offset.
 */
package app.decode;

import java.io.IOException;
import java.io.InputStream;

public interface StreamReader {
    Object readEntry(long startOffset, InputStream input) throws IOException;
}
