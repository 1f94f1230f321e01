/*
 * Reads one numeric constant from the pool's data buffer, with kind choosing the width and the
 * position.
 */
package app.dex;

import app.editor.task.BatchItem;

public final class ConstantReader {
   public final int kind;
   public final BatchItem pool;
   public final BatchItem source;
   public final int offset;

   public ConstantReader(BatchItem pool, int offset, int kind) {
      this.kind = kind;
      this.source = pool;
      this.pool = pool;
      this.offset = offset;
   }

   public final long readValue() {
      // Kind 0 reads a 32-bit int four bytes in, sign-extended to long. Every other kind reads a
      // 64-bit value eight bytes in. pool.data must be a DataBuffer.
      switch (this.kind) {
         case 0:
            return (long) ((DataBuffer) this.pool.data).readInt(this.offset + 4);
         default:
            return ((DataBuffer) this.pool.data).readLong(this.offset + 8);
      }
   }
}
