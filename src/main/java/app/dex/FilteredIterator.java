/*
 * Reads a class's static fields (mode 0, from a SideSheetHost) or its direct methods (mode 1, from
 * a DirectMethodGroup), one per readNext call. Each entry is built from the shared TypedValue
 * cursor and the previous entry's index. Per-item flags come from the owner's flags iterator when
 * it is set, otherwise 7. After the last item the reader stores the byte offset it reached into
 * the class data and marks itself exhausted.
 */
package app.dex;

import app.grammar.TypedValue;
import app.io.ByteSourceProvider;
import app.iter.FieldHandler;
import app.iter.ItemHandler;
import app.iter.ItemReader;
import com.bumptech.glide.KeyboardUtils;
import java.util.Iterator;
import model.types.FieldInfo;
import model.types.MethodInfo;

public final class FilteredIterator extends ItemReader {
   public final int mode;
   public final Iterable source;
   public final ItemHandler filter;
   public final Object context;
   /**
    * Holds the field or method info of the last item read, for the equal-neighbour check. It is
    * updated even when that item is skipped.
    */
   public KeyboardUtils cursor;
   public int index;
   /**
    * Index of the previously built field or method, passed to the next entry as its base; it
    * starts at zero.
    */
   public int count;

   public FilteredIterator(SideSheetHost host, ByteSourceProvider reader, int start, FieldHandler context, ItemHandler filter) {
      super(reader, start);
      this.mode = 0;
      this.source = host;
      this.context = context;
      this.filter = filter;
   }

   public FilteredIterator(DirectMethodGroup group, ByteSourceProvider reader, int start, ItemHandler filter, ItemHandler context) {
      super(reader, start);
      this.mode = 1;
      this.source = group;
      this.filter = filter;
      this.context = context;
   }

   @Override
   public final Object readNext(TypedValue value) {
      switch (this.mode) {
         case 0: {
            SideSheetHost host = (SideSheetHost) this.source;
            ClassData classData = host.classData;

            // index is pre-incremented, so with staticFieldCount 3 the loop builds items for index
            // 1 to 3 and the fourth call falls through.
            while (++this.index <= classData.staticFieldCount) {
               Iterator flagsIterator = host.flags;
               // If a flags iterator is present, it must yield one Integer per item, or next()
               // fails.
               int flags = flagsIterator == null ? 7 : (Integer) flagsIterator.next();
               ImageChunk chunk = classData.chunk;
               int count = this.count;
               FieldHandler context = (FieldHandler) this.context;
               FieldEntry field = new FieldEntry(chunk, value, classData, count, context, this.filter, flags);
               FieldInfo previous = (FieldInfo) this.cursor;
               FieldInfo current = (FieldInfo) (this.cursor = FieldInfo.fromField(field));
               this.count = field.fieldIndex;
               // equal neighbours are skipped only when the host asks for it
               if (!host.skipDuplicates || previous == null || !previous.equals(current)) {
                  return field;
               }
            }

            // value.offset now sits just past the last static field, and it is kept in the shared
            // class data.
            classData.staticFieldsEnd = value.offset;
            // 3 marks the reader as exhausted
            this.state = 3;
            return null;
         }
         default: {
            DirectMethodGroup group = (DirectMethodGroup) this.source;
            ClassData classData = group.classData;

            // Same counting as mode 0, bounded by directMethodCount.
            while (++this.index <= classData.directMethodCount) {
               Iterator flagsIterator = group.flags;
               int flags = flagsIterator == null ? 7 : (Integer) flagsIterator.next();
               ImageChunk chunk = classData.chunk;
               int count = this.count;
               ItemHandler context = (ItemHandler) this.context;
               CountFunction method = new CountFunction(chunk, value, classData, count, this.filter, context, flags);
               MethodInfo previous = (MethodInfo) this.cursor;
               MethodInfo current = (MethodInfo) (this.cursor = MethodInfo.fromMethod(method));
               this.count = method.methodIndex;
               if (!group.skipDuplicates || previous == null || !previous.equals(current)) {
                  return method;
               }
            }

            // Records in the class data where the direct methods ended.
            classData.directMethodsEnd = value.offset;
            this.state = 3;
            return null;
         }
      }
   }
}
