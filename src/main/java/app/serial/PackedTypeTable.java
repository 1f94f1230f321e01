/*
 * Packs up to 16 token types into one long, four bits per index, and decodes each nibble through
 * typeTable. An index of 16 or more starts a new linked table. putPair keeps two optional ids per
 * index in a sorted map.
 */
package app.serial;

import app.core.TokenType;

import java.util.TreeMap;

// Each of the 16 slots keeps its token type in four bits of {@code bits}.
public final class PackedTypeTable {

   public static final TokenType[] typeTable;
   public TreeMap entries;
   public long bits;
   public PackedTypeTable next;
   public final Object[] slots = new Object[16];


   static {
      TokenType[] values = TokenType.values();
      TokenType[] table = new TokenType[16];
      typeTable = table;
      // typeTable[i] holds the TokenType with ordinal i for i from 1 to 15. Slot 0 stays null, so
      // an unset nibble and ordinal 0 both read back as null.
      System.arraycopy(values, 1, table, 1, Math.min(15, values.length - 1));
   }

   public final TokenType typeAt(int index) {
      long packed = this.bits;
      // Index 2 shifts right by 8 and masks with 15, which reads bits 8 to 11.
      int ordinal = (index > 0?(int)(packed >> (index << 2)):(int)packed) & 15;
      return typeTable[ordinal];
   }

   public final void putPair(int index, Object typeId, Object objectId) {
      if(this.entries == null) {
         this.entries = new TreeMap();
      }

      if(typeId != null) {
         // Type ids use odd keys and object ids use even keys, so index 3 uses keys 7 and 6.
         this.entries.put(index + index + 1, typeId);
      }

      if(objectId != null) {
         this.entries.put(index + index, objectId);
      }

   }

   public final PackedTypeTable setType(int index, TokenType type) {
      long updated;
      if(index < 16) {
         long shifted = (long)type.ordinal();
         if(index > 0) {
            shifted <<= index << 2;
         }

         // OR only adds bits, so the slot must still be zero for typeAt to return this type.
         updated = shifted | this.bits;
         this.bits = updated;
         return null;
      } else {
         // The new table replaces any earlier next table. Its slot 0 holds the type, and it is
         // returned so the caller can go on from there.
         this.next = new PackedTypeTable();
         PackedTypeTable created = this.next;
         created.bits |= (long)type.ordinal();
         PackedTypeTable result = this.next;
         return result;
      }
   }
}
