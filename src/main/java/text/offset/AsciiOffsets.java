/*
 * Maps byte and char offsets one to one, returning the index unchanged once it lies in
 * 0..byteLength.
 */
package text.offset;

public final class AsciiOffsets extends ProfileMatcher {

    @Override
    public int toByteOffset(int byteIndex) {
        final int byteLength = this.byteLength;
        // The test reduces to index < 0 or index > byteLength, so with byteLength 5, index 5
        // passes and 6 is reported with maximum 4.
        if (byteIndex != byteLength && (byteIndex < 0 || byteIndex >= byteLength)) {
            outOfRange(byteIndex, byteLength - 1, "Byte");
        }
        return byteIndex;
    }

    @Override
    public int toCharOffset(int charIndex) {
        final int byteLength = this.byteLength;
        if (charIndex != byteLength && (charIndex < 0 || charIndex >= byteLength)) {
            outOfRange(charIndex, byteLength - 1, "Char");
        }
        return charIndex;
    }

    public AsciiOffsets(String pattern, byte[] bytes) {
        super(pattern, bytes);
    }
}
