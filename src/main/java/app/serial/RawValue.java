/*
 * Wraps a text value for raw output. Equality and hashing use only the wrapped text, and a null
 * value is equal to another null value. serialize chooses its write path from the runtime type of
 * value, and serializeWithType defers to serialize for plain text.
 */
package app.serial;

import app.util.SelfSerializable;
import app.util.SerializerContext;

import app.typing.TypeInfoWriter;

import app.core.EncodedString;
import app.core.OutputGenerator;

public final class RawValue implements SelfSerializable {

   public String value;

   @Override
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      } else {
         if(other instanceof RawValue) {
            String own = this.value;
            String theirs = ((RawValue)other).value;
            // This test is null-safe: two wrappers whose value is null count as equal.
            if(own == theirs || own != null && own.equals(theirs)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      String current = this.value;
      int hash;
      if(current == null) {
         // Null hashes to 0, which agrees with equals treating two null values as equal.
         hash = 0;
      } else {
         hash = current.hashCode();
      }

      return hash;
   }

   @Override
   public final void serializeWithType(OutputGenerator generator, SerializerContext context, TypeInfoWriter typeWriter) {
      String current = this.value;
      if((Object)current instanceof SelfSerializable) {
         ((SelfSerializable)(Object)current).serializeWithType(generator, context, typeWriter);
      } else {
         // Raw text carries no type information, so it is written as serialize writes it.
         this.serialize(generator, context);
      }
   }

   @Override
   public final void serialize(OutputGenerator generator, SerializerContext context) {
      String current = this.value;
      if((Object)current instanceof SelfSerializable) {
         ((SelfSerializable)(Object)current).serialize(generator, context);
      } else if((Object)current instanceof EncodedString) {
         generator.writeRawEncoded((EncodedString)(Object)current);
      } else {
         // String.valueOf writes the text "null" for a null value instead of throwing.
         generator.writeRawText(String.valueOf(current));
      }
   }

   @Override
   public final String toString() {
      return androidx.emoji2.text.Oo00000o_2.Ooo0O0oO("[RawValue of type ", ClassSupport.describeType(this.value), "]");
   }
}
