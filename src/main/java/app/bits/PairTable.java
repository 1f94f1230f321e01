/*
 * Stores two ints per region in one flat array, the start at 2r and the stop at 2r+1, with
 * computeIndex and remapIndex writing them and returning the value unchanged.
 */
package app.bits;

import java.util.Arrays;

public final class PairTable extends RecognizerBase {
  public final int[] entries;

  public PairTable(int entryCount) {
    super(0);
    entries = new int[entryCount << 1];
  }

  @Override
  public int regionCount() {
    return entries.length >> 1;
  }

  @Override
  public void resetState() {
    // -1 marks every start and stop as unset.
    Arrays.fill(entries, -1);
  }

  @Override
  public int regionStart(int region) {
    return entries[region << 1];
  }

  @Override
  public int regionStop(int region) {
    // For example, region 3 reads entries[7].
    return entries[(region << 1) | 1];
  }

  @Override
  public int computeIndex(int region, int value) {
    entries[region << 1] = value;
    return value;
  }

  @Override
  public int remapIndex(int region, int value) {
    entries[(region << 1) | 1] = value;
    return value;
  }

  /**
   * The copy gets its own array and, when present, a copy of the payload.
   */
  @Override
  public Object clone() {
    PairTable copy = new PairTable(regionCount());
    System.arraycopy(entries, 0, copy.entries, 0, entries.length);
    Payload current = (Payload) payload;
    if (current != null) copy.payload = current.copy();
    return copy;
  }
}
