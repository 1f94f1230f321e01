/*
 * Serves a ByteBuffer to Android media APIs as a random-access source whose size is the buffer
 * limit; close releases nothing.
 */
package media.io;

import android.media.MediaDataSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferDataSource extends MediaDataSource {
    public final ByteBuffer buffer;

    public ByteBufferDataSource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final void close() {

    }

    @Override
    public final long getSize() {
        return buffer.limit();
    }

    @Override
    public final int readAt(long position, byte[] buffer, int offset, int limit) {
        // Offsets at or past the limit return -1; otherwise the shared buffer's position is moved
        // and up to the requested count is copied. Example: limit 100, position 90 and 20 asked
        // give 10.
        ByteBuffer selfBuffer = this.buffer;
        if (position >= selfBuffer.limit()) {
            return -1;
        } else {
            ((Buffer) selfBuffer).position((int) position);
            int ToRead = Math.min(limit, selfBuffer.remaining());
            selfBuffer.get(buffer, offset, ToRead);
            return ToRead;
        }
    }
}
