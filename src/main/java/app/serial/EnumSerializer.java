/*
 * Holds two untyped fields, primary and secondary, whose meaning depends on the method used.
 * forEnum stores an enum class in primary and its encoded names in secondary. The write methods
 * read primary as a root separator string and cast secondary to SeparatorSet. isFiltered reads
 * both fields as sets, and getAnnotation reads them as a class and an annotation. The structural
 * write methods send single bracket, brace, colon or comma characters straight to the HookItem.
 */
package app.serial;

import app.util.ThemeAttributes;

import app.core.CountFunction;
import app.core.EncodedString;
import app.core.OutputGenerator;

import app.format.SeparatorSet;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.Set;

import app.introspect.ClassInfo;

import app.output.HookItem;

import app.config.EnumOption;
import app.config.MapperSettings;

import app.text.BasicEncodedString;

public final class EnumSerializer implements Serializable, ErrorHandler, CountFunction {

   public Object primary;
   public Object secondary;

   public EnumSerializer() {}

   /**
    * The type goes in primary and the names in secondary. The array from getEnumConstants is not
    * kept.
    */
   public EnumSerializer(Class type, EncodedString[] encodedNames) {
      this.primary = type;
      type.getEnumConstants();
      this.secondary = encodedNames;
   }

   /**
    * Each constant's name comes from findEnumNames when that slot is non-null. Otherwise it is
    * Enum.name(), lowercased when WRITE_ENUMS_TO_LOWERCASE is on. An enum with no constants, or a
    * class that is not an enum, ends in IllegalArgumentException.
    */
   public static EnumSerializer forEnum(MapperSettings settings, ClassInfo classInfo) {
      ThemeAttributes attributes = settings.getAttributes();
      boolean lowerCase = settings.isEnabled(EnumOption.WRITE_ENUMS_TO_LOWERCASE);
      Class rawType = classInfo.rawType;
      Annotation[] noAnnotations = ClassSupport.NO_ANNOTATIONS;
      // Constants with bodies are subclasses of the declaring enum.
      Class enumType = rawType;
      // For an enum E, the superclass of E is Enum, so E is used as it is. For a constant-body
      // class such as E$1, the superclass is not Enum, so E is used to read the constants.
      if(rawType.getSuperclass() != Enum.class) {
         enumType = rawType.getSuperclass();
      }

      // getEnumConstants returns null for a class that is not an enum, and that sends control to
      // the else branch.
      Enum[] constants = (Enum[])enumType.getEnumConstants();
      if(constants != null) {
         // findEnumNames is given a fresh array of nulls, so any slot it leaves null falls back to
         // the constant's own name.
         String[] names = attributes.findEnumNames(classInfo, constants, new String[constants.length]);
         EncodedString[] encodedNames = new EncodedString[constants.length];
         int count = constants.length;

         for(int i = 0; i < count; ++i) {
            Enum constant = constants[i];
            String name = names[i];
            String constantName = constant.name();
            if(name == null) {
               if(lowerCase) {
                  constantName = constantName.toLowerCase();
               }

               name = constantName;
            }

            // Slots are filled by ordinal, so the array can be read directly with
            // constant.ordinal().
            encodedNames[constant.ordinal()] = new BasicEncodedString(name);
         }

         // The result records rawType, not enumType, so a constant-body subclass keeps its own
         // class in primary.
         return new EnumSerializer(rawType, encodedNames);
      } else {
         StringBuilder message = new StringBuilder();
         message.append("No enum constants for class ");
         message.append(rawType.getName());
         throw new IllegalArgumentException(message.toString());
      }
   }

   @Override
   public void writeEndArray(HookItem output, int valueCount) {
      output.writeRawChar(']');
   }

   @Override
   public void beforeArrayValues(OutputGenerator generator) {}

   @Override
   public void writeFieldValueSeparator(HookItem output) {
      ((SeparatorSet)this.secondary).getClass();
      output.writeRawChar(':');
   }

   @Override
   public void writeStartObject(HookItem output) {
      output.writeRawChar('{');
   }

   @Override
   public void writeObjectEntrySeparator(HookItem output) {
      ((SeparatorSet)this.secondary).getClass();
      output.writeRawChar(',');
   }

   @Override
   public void writeRootValueSeparator(HookItem output) {
      // A null separator writes nothing between root values.
      String separator = (String)this.primary;
      if(separator != null) {
         output.writeRawString(separator);
      }

   }

   /**
    * Returns true when a non-null secondary set lacks the candidate, or when primary contains it.
    * For example, with secondary {a} and primary {b}, c and b are filtered but a is not. When the
    * first test is false, primary must be non-null.
    */
   public boolean isFiltered(Object candidate) {
      Set included = (Set)this.secondary;
      return included != null && !included.contains(candidate) || ((Set)this.primary).contains(candidate);
   }

   @Override
   public void writeArrayValueSeparator(HookItem output) {
      ((SeparatorSet)this.secondary).getClass();
      output.writeRawChar(',');
   }

   @Override
   public void beforeObjectEntries(HookItem output) {}

   @Override
   public void writeStartArray(HookItem output) {
      output.writeRawChar('[');
   }

   @Override
   public void writeEndObject(HookItem output, int entryCount) {
      output.writeRawChar('}');
   }

   @Override
   public Annotation getAnnotation(Class type) {
      // The class match uses reference equality; any other type gets null.
      return (Class)this.primary == type?(Annotation)this.secondary:null;
   }

   @Override
   public int size() {
      // Reports a fixed count of one, whatever the fields hold.
      return 1;
   }
}
