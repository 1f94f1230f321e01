/*
 * Yields a class's virtual methods one at a time from the parent group's class data. Each method
 * is built at the shared TypedValue position, using the previous method's index as its base. When
 * the parent asks for it, a method equal to the one read just before it is skipped. After
 * virtualMethodCount items the reader sets state 3 and returns null.
 */
package app.dex;

import app.grammar.TypedValue;
import app.io.ByteSourceProvider;
import app.iter.ItemReader;
import java.util.Iterator;
import model.types.MethodInfo;

public final class ChainIterator extends ItemReader {
   public final VirtualMethodGroup parent;
   public int index;
   public int offset;
   public MethodInfo previous;

   public ChainIterator(VirtualMethodGroup parent, ByteSourceProvider source, int start) {
      super(source, start);
      this.parent = parent;
   }

   @Override
   public final Object readNext(TypedValue value) {
      VirtualMethodGroup parent = this.parent;
      ClassData classData = parent.classData;

      // index is pre-incremented, so a count of 2 builds items for index 1 and 2 and the third
      // call falls through.
      while (++this.index <= classData.virtualMethodCount) {
         Iterator flagsIterator = parent.flags;
         // With no flags iterator every method uses 7. With one, it must yield an Integer per
         // method.
         int flags = flagsIterator == null ? 7 : (Integer) flagsIterator.next();
         CountFunction method = new CountFunction(classData.chunk, value, classData, this.offset, parent.filter, parent.context, flags);
         MethodInfo previous = this.previous;
         // previous is replaced even for skipped methods, so each comparison is against the
         // immediately preceding method in the data.
         MethodInfo current = this.previous = MethodInfo.fromMethod(method);
         this.offset = method.methodIndex;
         if (!parent.skipDuplicates || previous == null || !previous.equals(current)) {
            return method;
         }
      }

      this.state = 3;
      return null;
   }
}
