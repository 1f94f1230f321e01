/*
 * Converts between byte positions and char indices through a lazily built table that maps each
 * byte to the index of the char it belongs to. Both conversions accept the end position:
 * byteLength on one side and pattern.length() on the other.
 */
package text.offset;

import text.encoding.SearchUtils;

import java.util.Arrays;

public final class MultiByteOffsets extends ProfileMatcher {

    public final int maxCharIndex;
    /**
     * Null until buildOffsetTable first runs, after which later calls reuse the same array.
     */
    public int[] offsetTable;

    public MultiByteOffsets(String pattern, byte[] bytes) {
        super(pattern, bytes);
        maxCharIndex = pattern.length() - 1;
    }

    public final int[] buildOffsetTable() {
        int[] offsetTable = this.offsetTable;
        if (offsetTable == null) {
            final int byteLength = this.byteLength;
            offsetTable = new int[byteLength];

            int byteIndex = 0;
            int charIndex = 0;
            final int maxByteIndex = byteLength - 1;

            // every byte of a multi-byte sequence maps to the index of its char
            while (byteIndex <= maxByteIndex) {
                // Each sequence spans one or more bytes, so byte lengths 2 then 3 give the table
                // [0,0,1,1,1], which never decreases.
                final int byteLimit = byteIndex + SearchUtils.INSTANCE.sequenceLength(byteIndex, bytes, byteLength);
                Arrays.fill(offsetTable, byteIndex, byteLimit, charIndex);
                byteIndex = byteLimit;
                charIndex++;
            }
            this.offsetTable = offsetTable;
        }
        return offsetTable;
    }

    @Override
    public int toByteOffset(int charIndex) {
        final int byteLength = this.byteLength;
        if (charIndex == byteLength) {
            return maxCharIndex + 1;
        }
        if (charIndex < 0 || charIndex >= byteLength) {
            outOfRange(charIndex, byteLength - 1, "Byte");
        }
        // The argument is treated as a byte position, and the result is the char containing it:
        // with [0,0,1,1,1], an argument of 3 gives 1.
        return charIndex == 0 ? 0 : buildOffsetTable()[charIndex];
    }

    @Override
    public int toCharOffset(int byteIndex) {
        final int maxCharIndex = this.maxCharIndex;
        if (byteIndex == maxCharIndex + 1) {
            return byteLength;
        }
        if (byteIndex < 0 || byteIndex > maxCharIndex) {
            outOfRange(byteIndex, maxCharIndex, "Char");
        }
        if (byteIndex == 0) {
            return 0;
        }
        final var offsetTable = this.buildOffsetTable();
        // Binary search is valid because the table is sorted, but with repeated entries it may
        // land on any copy, for example index 2, 3 or 4 when searching for 1 in [0,0,1,1,1].
        final var found = Arrays.binarySearch(offsetTable, byteIndex);
        int index = found;
        // Stepping back to the first copy returns the char's starting byte, so 1 gives 2.
        while (index > 0 && offsetTable[index - 1] == byteIndex) {
            index--;
        }
        return index;
    }
}
