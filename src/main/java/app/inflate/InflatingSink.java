/*
 * Inflates raw-deflate bytes from either write method into a reused 64 KiB buffer and forwards
 * each output chunk to another BaseViewHolder, adding its size to totalBytes. The ByteBuffer write
 * feeds the array write, directly or via a scratch copy; after close both writes throw and the
 * Inflater is ended.
 */
package app.inflate;

import java.io.Closeable;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import io.BaseViewHolder;

public final class InflatingSink implements BaseViewHolder, Closeable {
  public final BaseViewHolder sink;
  public Inflater inflater = new Inflater(true);
  public byte[] outputBuffer;
  public boolean closed;

  public InflatingSink(BaseViewHolder sink) {
    this.sink = sink;
  }

  @Override public void write(int offset, byte[] source, int length) throws IOException {
    if (closed) throw new IllegalStateException("Closed");
    inflater.setInput(source, offset, length);
    if (outputBuffer == null) outputBuffer = new byte[64 * 1024]; // 64KiB.
    int inflatedLength;
    while (!inflater.finished()) {
      try {
        inflatedLength = inflater.inflate(outputBuffer);
      } catch (DataFormatException e) {
        throw new IOException("Failed to inflate data", e);
      }
      // Zero output means the Inflater is waiting for more input (or a dictionary), so decoding
      // resumes on the next write.
      if (inflatedLength == 0) {
        break;
      }
      sink.write(0, outputBuffer, inflatedLength);
      totalBytes += inflatedLength;
    }
  }

  @Override public void close() {
    this.closed = true;
    this.scratchBuffer = null;
    this.outputBuffer = null;
    if (inflater != null) {
      inflater.end();
      inflater = null;
    }
  }

  public byte[] scratchBuffer;
  public long totalBytes;

  @Override public void write(ByteBuffer source) throws IOException {
    if (closed) throw new IllegalStateException("Closed");
    if (source.hasArray()) {
      final byte[] array = source.array();
      // Hands over the backing array in place, then moves position to limit to mark every byte
      // consumed.
      write(source.arrayOffset() + source.position(), array, source.remaining());
      ((Buffer) source).position(source.limit());
      return;
    }
    if (scratchBuffer == null) scratchBuffer = new byte[64 * 1024]; // 64KiB.
    while (source.hasRemaining()) {
      // A 100 KiB direct buffer goes over in chunks of 65536 and 36864 bytes.
      int chunkSize = Math.min(source.remaining(), scratchBuffer.length);
      source.get(scratchBuffer, 0, chunkSize); // Copy bytes out of the ByteBuffer
      write(0, scratchBuffer, chunkSize);
    }
  }
}
