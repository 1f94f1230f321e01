/*
 * Decodes the elements of an annotation whose stored count was zero or negative, giving the final
 * element its own LastElementValue type.
 */
package app.dex;

import app.grammar.TypedValue;
import app.io.ByteSourceProvider;
import app.iter.EncodedList;

public final class ChildElementIterator extends EncodedList {
   public final AnnotationEntry outer;
   public final int lastIndex;

   public ChildElementIterator(AnnotationEntry outer, ByteSourceProvider source, int start, int count, int lastIndex) {
      super(source, start, count);
      this.outer = outer;
      this.lastIndex = lastIndex;
   }

   @Override
   public final Object readItem(TypedValue value, int index) {
      // lastIndex is one past the final index, so with lastIndex 3 only index 2 becomes a
      // LastElementValue.
      return index == this.lastIndex - 1 ? new LastElementValue(value) : new ElementValue(this.outer.pool, value);
   }
}
