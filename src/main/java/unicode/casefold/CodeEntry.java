package unicode.casefold;

import java.io.DataInputStream;
import java.io.IOException;

public final
class CodeEntry {
  public final int[] values;

  public CodeEntry( DataInputStream is )
    throws IOException {
    // The low three bits of the header hold the number of values.
    int index = is.readInt() & 7;
    // So an entry holds at most 7 values; the header's other bits are dropped.
    values = new int[index];
    for( int i = 0; i < index; ++i )values[i] = is.readInt();
  }
}
