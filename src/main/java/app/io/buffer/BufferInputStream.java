/*
 * Presents the bytes of a ByteSourceProvider's buffer as an InputStream, from a given start offset
 * up to the provider's count rather than the array's length. Every read and skip method moves the
 * single position cursor, and mark and reset just save and restore it.
 */
package app.io.buffer;

import app.bytes.ByteSourceProvider;

import java.io.InputStream;

public final class BufferInputStream extends InputStream {
    public final ByteSourceProvider source;
    public int position;
    public int markPosition;

    /**
     * The mark starts at the start offset, so reset before any mark returns there.
     */
    public BufferInputStream(ByteSourceProvider source, int startPosition) {
        this.source = source;
        this.position = startPosition;
        this.markPosition = startPosition;
    }

    @Override
    public int available() {
        // Clamped so a position past count reports 0, not a negative number.
        int remaining = source.count - position;
        return Math.max(0, remaining);
    }

    @Override
    public void mark(int readLimit) {
        markPosition = position;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public int read(byte[] buffer) {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        int available = source.count - position;
        int toRead = Math.min(length, available);
        // A zero-length request with bytes left returns 0, while an exhausted source returns -1.
        if (toRead <= 0) {
            return position >= source.count ? -1 : 0;
        }
        System.arraycopy(source.buffer, position, buffer, offset, toRead);
        position += toRead;
        return toRead;
    }

    @Override
    public int read() {
        if (position >= source.count) {
            return -1;
        }
        byte[] data = source.buffer;
        int pos = position;
        position = pos + 1;
        // Unsigned value, so that a 0xFF byte is not mistaken for end of stream
        return data[pos] & 0xFF;
    }

    @Override
    public void reset() {
        position = markPosition;
    }

    @Override
    public long skip(long amount) {
        int remaining = source.count - position;
        // A negative amount skips nothing; with 10 bytes left, a request for 50 skips 10.
        int toSkip = (int) Math.max(0L, Math.min(amount, remaining));
        position += toSkip;
        return toSkip;
    }
}
