/*
 * Presents a run of 16-bit indices as a list whose elements are resolved through the owning
 * chunk's index table.
 */
package app.dex;

import java.util.AbstractList;

public final class ShortIndexList extends AbstractList {
   public final ClassData owner;
   public final int start;
   public final int length;

   public ShortIndexList(ClassData owner, int start, int length) {
      this.owner = owner;
      this.start = start;
      this.length = length;
   }

   @Override
   public final Object get(int index) {
      ImageChunk chunk = this.owner.chunk;
      // Entries begin four bytes after start and are two bytes wide: with start 100, index 3 reads
      // at 110.
      return chunk.indexTable.resolve(chunk.source.readUnsignedShort(index * 2 + (this.start + 4)));
   }

   @Override
   public final int size() {
      return this.length;
   }
}
