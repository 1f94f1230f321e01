/*
 * Keeps the start offset of each instruction in one int array, filled either from bitmap-backed
 * slots in slot order or by summing instruction lengths from a list. indexForOffset maps an offset
 * back to an index by binary search, and offsetAt reads an entry with a bounds check.
 */
package bytecode.offsets;

import bytecode.errors.InstructionIndexException;

import app.contract.BaseProvider;

import bytecode.data.BitmapInstructionData;

import java.util.Arrays;

import bytecode.analysis.AnalysisException;

import bytecode.instructions.InstructionListView;

public final class InstructionOffsetTable {
   public final int[] offsets;

   public InstructionOffsetTable(BitmapInstructionData data) {
      // One entry for each occupied slot, the count that the data keeps as its size.
      this.offsets = new int[data.size];
      int[] elements = data.instructionOffsets;
      long[] bitmap = data.bitmap;
      // With fewer than two longs nothing is scanned and every entry stays 0.
      int lastGroup = bitmap.length - 2;
      if(lastGroup >= 0) {
         int group = 0;
         int count = 0;

         // Each long covers eight slots; a byte below 0x80 marks an occupied slot.
         while(true) {
            long word = bitmap[group];
            // Skips a group whose bytes all have the top bit set and the lowest bit clear, since
            // none of them can be occupied.
            if((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
               // Gives 8 for groups before lastGroup and 7 at lastGroup, where ~0 >>> 31 is 1.
               int slots = 8 - (~(group - lastGroup) >>> 31);

               for(int slot = 0; slot < slots; ++slot) {
                  if((0xffL & word) < 128L) {
                     this.offsets[count] = elements[(group << 3) + slot];
                     ++count;
                  }

                  word >>= 8;
               }

               if(slots != 8) {
                  return;
               }
            }

            if(group == lastGroup) {
               return;
            }

            ++group;
         }
      }
   }

   public InstructionOffsetTable(InstructionListView instructions) {
      this.offsets = new int[instructions.size()];
      int offset = 0;

      // Lengths 3 and 2 give offsets 0 and 3.
      for(int index = 0; index < instructions.size(); ++index) {
         this.offsets[index] = offset;
         offset += ((BaseProvider)instructions.get(index)).getLength();
      }

   }

   public int indexForOffset(int offset, boolean exact) {
      int index = Arrays.binarySearch(this.offsets, offset);
      if(index < 0) {
         if(exact) {
            throw new AnalysisException(null, "No instruction at offset %d", new Object[]{Integer.valueOf(offset)});
         }

         // With offsets {0, 3, 5} and offset 4, the search returns -3, and ~(-3) - 1 is 1, the
         // instruction that contains the offset; an offset below the first entry gives -1.
         return ~index - 1;
      }

      return index;
   }

   public int offsetAt(int index) {
      if(index >= 0) {
         int[] offsets = this.offsets;
         if(index < offsets.length) {
            return offsets[index];
         }
      }

      throw new InstructionIndexException(null, "Instruction index out of bounds: %d", new Object[]{Integer.valueOf(index)});
   }
}
