/*
 * Holds shared tables built with indices 0 to 8 and counting functions built with indices 0 to 5,
 * along with a byte comparison helper.
 */
package app.bits;

import text.codec.Cursor2;
import text.codec.TextEncoding;

public abstract class LookupTables {
  public static final WideTable wideTable4 = new WideTable(4);
  public static final CountFunction slotRow2 = new CountFunction(2);
  public static final WideTable wideTable5 = new WideTable(5);
  public static final CountFunction slotRow3 = new CountFunction(3);
  public static final WideTable wideTable6 = new WideTable(6);
  public static final CountFunction slotRow4 = new CountFunction(4);
  public static final WideTable wideTable7 = new WideTable(7);
  public static final CountFunction slotRow5 = new CountFunction(5);
  public static final WideTable wideTable8 = new WideTable(8);
  public static final WideTable wideTable0 = new WideTable(0);
  public static final WideTable wideTable1 = new WideTable(1);
  public static final WideTable wideTable2 = new WideTable(2);
  public static final CountFunction slotRow0 = new CountFunction(0);
  public static final WideTable wideTable3 = new WideTable(3);
  public static final CountFunction slotRow1 = new CountFunction(1);

  /**
   * Steps through source until length bytes are consumed. At each step encoding.copyOne places the
   * next character's bytes into input through a cursor that starts at cellIndex. A result of 1
   * compares input[0]; larger results compare input from index 0 byte by byte. It returns false at
   * the first mismatch.
   */
  public static boolean matchBytes(byte[] source, int length, byte[] data, int cellIndex, int offset, TextEncoding encoding, byte[] input, int offset2) {
    Cursor2 cursor = new Cursor2('\0', 0);
    cursor.position = cellIndex;
    int i = 0;
    int j;
    while (i < length) {
      j = encoding.copyOne(offset2, data, cursor, offset, input);
      if (j != 1) {
        int k = 0;
        while (j > 0) {
          if (source[i++] != input[k++]) return false;
          j--;
        }
      } else {
        if (source[i++] != input[0]) return false;
      }
    }
    return true;
  }
}
