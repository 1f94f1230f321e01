package text.offset;

/**
 * Converts between byte and char positions of one encoded text.
 */
public interface OffsetMap {

    int toByteOffset(int charIndex);

    int toCharOffset(int byteIndex);

    /**
     * The largest valid char index (0-based).
     */
    int maxCharIndex();

    int count();
}
