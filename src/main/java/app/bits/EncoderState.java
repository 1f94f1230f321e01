/*
 * Holds one of two shapes of state behind untyped fields, and each method casts them to the shape
 * it expects. The three-argument constructor binds a stream provider, a bit writer and a secondary
 * stream for writing flag records. The no-argument constructor binds two StateCell objects and a
 * 24-byte buffer used to build and compare byte prefixes. In the writing shape, writeFlags is
 * called repeatedly and finish once at the end. The other methods use the in-memory shape, and
 * calling a method on the wrong shape fails with a ClassCastException.
 */
package app.bits;

import app.flags.HiddenApiFlag;
import app.io.BitWriter;
import app.io.StreamOpener;
import app.io.buffer.StreamProvider;
import text.codec.TextEncoding;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;

public final class EncoderState {
  public int mode;
  public int bufferPos;
  public boolean pending;
  public final Object primaryTable;
  public final Object secondaryTable;
  public final Object output;

  public EncoderState(StreamProvider streamProvider, BitWriter bitWriter, int count) throws IOException {
    this.pending = false;
    this.bufferPos = 0;
    // The writer's written count at construction is the base that writeFlags and finish measure
    // offsets from.
    this.mode = bitWriter.written;
    primaryTable = streamProvider;
    output = bitWriter;
    // four zero bytes are reserved per entry
    int total = count << 2;
    BitWriter.writeCount(bitWriter, 0);
    // The secondary stream is opened at the writer position reached after the zero count is
    // written.
    secondaryTable = StreamOpener.open(streamProvider, bitWriter.written);
    // For example, count 3 makes total 12, so 12 zero bytes are written and then flushed.
    for (int i = 0; i < total; ++i) {
      ((BitWriter) output).write(0);
    }
    ((BitWriter) output).flush();
  }

  /**
   * mode starts at 0 here and only becomes -1, meaning no mode yet, after reset.
   */
  public EncoderState() {
    primaryTable = new StateCell();
    secondaryTable = new StateCell();
    output = new byte[24];
  }

  /**
   * Shrinks this buffer to the prefix it shares with other, measured in whole characters. If
   * either buffer is empty, or the primary cells differ in mode or value, the state is reset
   * instead.
   */
  public void extendMatch(EncoderState other, MatchContext ctx) {
    StateCell secondary = (StateCell) secondaryTable;
    byte[] data = (byte[]) output;
    byte[] otherData = (byte[]) other.output;
    if (other.bufferPos != 0 && bufferPos != 0) {
      StateCell primary = (StateCell) primaryTable;
      StateCell otherPrimary = (StateCell) other.primaryTable;
      if (primary.mode != otherPrimary.mode || primary.value != otherPrimary.value) {
        reset();
        return;
      }
      // length of the common prefix, compared whole characters at a time
      int pos = 0;
      // The first byte of each character is checked here and its remaining bytes in the inner
      // loop, so a character that only partly matches ends the prefix before it. With single-byte
      // characters, "ab" against "ac" gives pos 1.
      while (pos < bufferPos && pos < other.bufferPos && data[pos] == otherData[pos]) {
        int charLen = ((TextEncoding) ctx.encoding).countChars(pos, data, bufferPos);
        boolean matches = true;
        for (int j = 1; j < charLen; ++j) {
          if (data[pos + j] != otherData[pos + j]) {
            matches = false;
            break;
          }
        }
        if (!matches) break;
        pos += charLen;
      }
      // pending survives only when other was pending and both buffers equal the shared prefix
      // exactly.
      if (!other.pending || pos < other.bufferPos || pos < bufferPos) pending = false;
      bufferPos = pos;
      // A negative mode is taken from other, while a negative other mode is never ORed in.
      if (mode < 0) mode = other.mode;
      else if (other.mode >= 0) mode |= other.mode;
      secondary.assign((StateCell) other.secondaryTable);
      if (!pending) secondary.value = 0;
    } else {
      reset();
    }
  }

  /**
   * Setting mode to -1 marks it as unset, and extendMatch and mergeFrom then adopt the other
   * state's mode.
   */
  public void reset() {
    StateCell primary = (StateCell) primaryTable;
    primary.value = 0;
    primary.mode = 0;
    StateCell secondary = (StateCell) secondaryTable;
    secondary.value = 0;
    secondary.mode = 0;
    pending = false;
    mode = -1;
    bufferPos = 0;
  }

  public void copyFrom(EncoderState other) {
    StateCell primary = (StateCell) primaryTable;
    StateCell otherPrimary = (StateCell) other.primaryTable;
    primary.mode = otherPrimary.mode;
    primary.value = otherPrimary.value;
    StateCell secondary = (StateCell) secondaryTable;
    StateCell otherSecondary = (StateCell) other.secondaryTable;
    secondary.mode = otherSecondary.mode;
    secondary.value = otherSecondary.value;
    pending = other.pending;
    mode = other.mode;
    bufferPos = other.bufferPos;
    // All 24 bytes are copied whatever bufferPos is, so bytes past the prefix are copied too.
    System.arraycopy((byte[]) other.output, 0, (byte[]) output, 0, 24);
  }

  /**
   * Replaces this state with other when other's buffer is non-empty and either this one is empty
   * or the primary cells' compare returns a positive result. Each cost is the buffer length, or
   * for buffers of at most 2 bytes, the leading byte's costOf plus 5 when two bytes are held. A
   * mode of 0 or below doubles it, so 2 bytes with costOf 3 and mode 0 give 16.
   */
  public void tryReplaceWith(EncoderState other, TextEncoding encoding) {
    int cost = bufferPos;
    int otherCost = other.bufferPos;
    if (otherCost != 0) {
      if (cost == 0) {
        copyFrom(other);
        return;
      }
      // short buffers are weighed by the cost of their leading byte
      if (cost <= 2 && otherCost <= 2) {
        cost = CostModel.costOf(((byte[]) output)[0] & 0xFF, encoding);
        otherCost = CostModel.costOf(((byte[]) other.output)[0] & 0xFF, encoding);
        if (bufferPos > 1) cost += 5;
        if (other.bufferPos > 1) otherCost += 5;
      }
      int c = mode <= 0 ? cost * 2 : cost;
      int oc = other.mode <= 0 ? otherCost * 2 : otherCost;
      if (((StateCell) primaryTable).compare((StateCell) other.primaryTable, c, oc) > 0) {
        copyFrom(other);
      }
    }
  }

  /**
   * Copies whole characters from data[start, end) into the 24-byte buffer. A character that would
   * overflow stops the copy, so with bufferPos 22 a 3-byte character leaves bufferPos at 22. A
   * character cut off by end is copied only up to end.
   */
  public void appendBytes(int start, int end, TextEncoding encoding, byte[] data) {
    int pos = bufferPos;
    while (start < end && pos < 24) {
      int charLen = encoding.countChars(start, data, end);
      if (pos + charLen > 24) break;
      int k = 0;
      int i = start;
      while (k < charLen) {
        if (i >= end) break;
        ((byte[]) output)[pos++] = data[i++];
        k++;
      }
      start = i;
    }
    bufferPos = pos;
  }

  /**
   * Merges only when modes match or this mode is unset. It appends other's characters while they
   * fit, and stays pending only if all of other's bytes fit and other was pending.
   */
  public void mergeFrom(EncoderState other, TextEncoding encoding) {
    StateCell secondary = (StateCell) secondaryTable;
    if (mode < 0) mode = other.mode;
    else if (mode != other.mode) return;
    int source = 0;
    int target = bufferPos;
    int otherLen = other.bufferPos;
    byte[] otherData = (byte[]) other.output;
    while (source < otherLen) {
      int charLen = encoding.countChars(source, otherData, otherLen);
      if (target + charLen > 24) break;
      int k = 0;
      int i = source;
      while (k < charLen) {
        if (i >= otherLen) break;
        ((byte[]) output)[target++] = otherData[i++];
        k++;
      }
      source = i;
    }
    bufferPos = target;
    pending = source == otherLen && other.pending;
    StateCell otherSecondary = (StateCell) other.secondaryTable;
    int mode1 = secondary.mode;
    // Only bit 0x800 of this secondary value is kept before ORing in other's value, and the result
    // is stored only while pending.
    int value = secondary.value & 0x800;
    value |= otherSecondary.value;
    int resultValue = pending ? value : 0;
    secondary.mode = mode1;
    secondary.value = resultValue;
  }

  /**
   * With an empty set, a pending state writes a 0 value, and otherwise bufferPos counts the
   * deferred entries. The first non-empty set turns pending on, records in the secondary stream
   * how far the writer has moved since construction, and writes one 0 value per deferred entry
   * before the flag value.
   */
  public void writeFlags(Set<HiddenApiFlag> flags) throws IOException {
    BitWriter writer = (BitWriter) output;
    if (flags.isEmpty()) {
      if (pending) {
        HiddenApiFlag[] restrictions = HiddenApiFlag.flags;
        BitWriter.writeValue(writer, 0);
        return;
      }
      bufferPos++;
      return;
    }
    if (!pending) {
      pending = true;
      BitWriter modeWriter = (BitWriter) secondaryTable;
      // For example, mode 100 and written 140 give a delta of 40.
      int modeDelta = writer.written - mode;
      BitWriter.writeCount(modeWriter, modeDelta);
      int k = 0;
      for (int i = 0; i < bufferPos; i = k) {
        HiddenApiFlag[] restrictions = HiddenApiFlag.flags;
        BitWriter.writeValue(writer, 0);
        k = i + 1;
      }
      bufferPos = 0;
    }
    HiddenApiFlag[] restrictions = HiddenApiFlag.flags;
    int flagBits = 0;
    boolean hasRestriction = false;
    // exempt flags add freely; only one non-exempt restriction is allowed
    for (HiddenApiFlag flag : flags) {
      if (flag.exempt) flagBits += flag.bit;
      else {
        if (hasRestriction)
          throw new IllegalArgumentException(
              "Cannot combine multiple flags for hidden api restrictions");
        flagBits += flag.bit;
        hasRestriction = true;
      }
    }
    BitWriter.writeValue(writer, flagBits);
  }

  /**
   * Closes the secondary stream, then opens a stream at the starting position and writes how many
   * units the writer has emitted since construction.
   */
  public void finish() throws IOException {
    BitWriter modeWriter = (BitWriter) secondaryTable;
    modeWriter.close();
    StreamProvider streamProvider = (StreamProvider) primaryTable;
    int startMode = mode;
    OutputStream stream = StreamOpener.open(streamProvider, startMode);
    try {
      BitWriter bitWriter = (BitWriter) output;
      int written = bitWriter.written;
      BitWriter.writeCount(stream, written - startMode);
    } catch (Throwable t) {
      try {
        stream.close();
      } catch (Throwable closeSuppressed) {
        t.addSuppressed(closeSuppressed);
      }
      throw t;
    }
    stream.close();
  }
}
