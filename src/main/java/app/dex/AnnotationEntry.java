/*
 * Wraps one annotation record at a fixed offset in a chunk's byte source. It rereads the type id,
 * flags and element list from the bytes on every call instead of caching them.
 */
package app.dex;

import app.core.BaseAnnotation;
import app.grammar.TypedValue;
import app.io.ByteSourceProvider;
import java.util.List;

public final class AnnotationEntry extends BaseAnnotation {
   public final ImageChunk pool;
   public final int offset;
   public final int depth;

   public AnnotationEntry(ImageChunk pool, int offset, int depth) {
      this.pool = pool;
      this.offset = offset;
      this.depth = depth;
   }

   @Override
   public final int getTypeId() {
      return this.pool.source.readInt(this.offset);
   }

   @Override
   public final List getElements() {
      ByteSourceProvider s = this.pool.source;
      // Element data begins at the unsigned short stored six bytes into the record, shifted by
      // depth.
      int start = s.readUnsignedShort(this.offset + 6) + this.depth;
      TypedValue value = new TypedValue(s, start, 15);
      int count = value.readSignedLeb128();
      // A positive count gives a plain list of that many values. A count n of zero or below gives
      // a child iterator of -n+1 items; for example, -2 gives three items, the last at index 2.
      return count > 0 ? new TypedValueList(this, s, value.offset, count, 0) : new ChildElementIterator(this, s, value.offset, count * -1 + 1, count * -1 + 1);
   }

   @Override
   public final int getFlags() {
      return this.pool.source.readUnsignedShort(this.offset + 4);
   }
}
