/*
 * Collects written bytes in fixed 16384-byte arrays. When the current array fills, it is appended
 * to chunks and replaced by a fresh array of equal size, so earlier bytes are never copied. The
 * full chunks in order, followed by current up to position, hold everything written.
 */
package app.io.buffer;

import java.io.OutputStream;
import java.util.ArrayList;

public final class ChunkedByteBuffer extends OutputStream {

    public static final int BASE_OFFSET = 0;
    public final ArrayList chunks;
    public byte[] current;
    public int position;

    public ChunkedByteBuffer() {
        chunks = new ArrayList();
        current = new byte[16384];
    }

    @Override
    public final void write(byte[] data) {
        write(data, 0, data.length);
    }

    @Override
    public final void write(int value) {
        int available = current.length - position;
        // The single-byte write rolls over lazily, only when the next byte arrives, so current may
        // sit full after a previous call.
        if (available == 0) {
            chunks.add(current);
            current = new byte[current.length];
            position = 0;
        }
        current[position++] = (byte) value;
    }

    @Override
    public final void write(byte[] data, int offset, int length) {
        int consumed = 0;
        int available = current.length - position;
        // Writing 20000 bytes into an empty buffer copies 16384, stores that chunk, then copies
        // the remaining 3616 into the new array.
        while (true) {
            int remaining = length - consumed;
            if (remaining <= 0) {
                return;
            }
            int writeable = Math.min(available, remaining);
            System.arraycopy(data, offset + consumed, current, position, writeable);
            consumed += writeable;
            position += writeable;
            available = current.length - position;
            if (available == 0) {
                chunks.add(current);
                available = current.length;
                current = new byte[available];
                position = 0;
            }
        }
    }
}
