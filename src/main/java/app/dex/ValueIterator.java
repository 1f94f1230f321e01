/*
 * Steps through a run of encoded values, with kind choosing the behaviour. Kinds 0 to 2 decode
 * each value directly. As the index reaches the static field, instance field or direct method
 * count of the wrapped object's class data, they also set a matching field on that object to
 * REACHED. Any other kind hands item decoding to the wrapped encoded list.
 */
package app.dex;

import app.grammar.TypedValue;
import app.io.ByteSourceProvider;
import app.iter.EncodedList;
import app.iter.EncodedValueIterator;
import com.google.android.material.datepicker.oOOoOo00_2;

public final class ValueIterator extends EncodedValueIterator {
   public final int kind;
   public final Object wrapped;

   public ValueIterator(Object wrapped, ByteSourceProvider source, int start, int count, int kind) {
      super(source, start, count);
      this.kind = kind;
      this.wrapped = wrapped;
   }

   @Override
   public Object next() {
     // The count is compared with index as it stands before super.next() is called. For kinds 0 to
     // 2 the returned item must be an Integer, or the cast throws ClassCastException.
     switch (this.kind) {
       case 0: {
         int taskNumber = this.index;
         oOOoOo00_2 data = (oOOoOo00_2) this.wrapped;
         // With staticFieldCount 2, the call made while index is 2 sets the marker.
         if(taskNumber == ((ClassData) data.Oo00000o).staticFieldCount) {
            data.oOO0oOoo = task2.REACHED;
         }

         return (Integer)super.next();
       }
       case 1: {
         int taskNumber = this.index;
         oOOoOo00_2 data = (oOOoOo00_2) this.wrapped;
         if(taskNumber == ((ClassData) data.Oo00000o).instanceFieldCount) {
            data.oooo00OO = task2.REACHED;
         }

         return (Integer)super.next();
       }
       case 2: {
         int taskNumber = this.index;
         oOOoOo00_2 data = (oOOoOo00_2) this.wrapped;
         if(taskNumber == ((ClassData) data.Oo00000o).directMethodCount) {
            data.o00oO000 = task2.REACHED;
         }

         return (Integer)super.next();
       }
       default:
         return super.next();
    }
   }

   @Override
   public final Object readItem(TypedValue value, int index) {
      switch (this.kind) {
         case 0:
            return value.readValue(false);
         case 1:
            return value.readValue(false);
         case 2:
            return value.readValue(false);
         default:
            // Other kinds reuse the wrapped object's own decoding, so wrapped must be an
            // EncodedList for them.
            return ((EncodedList) this.wrapped).readItem(value, index);
      }
   }
}
