/*
 * Declares reads of single values and byte runs that signal end of data, plus skipping.
 */
package media.io;

public interface ByteReader {
    short readShort() throws EndOfDataException;

    int readUnsignedShort() throws EndOfDataException;

    int readFully(int i , byte[] buffer) throws EndOfDataException;

    long skip(long n);
}
