package app.text;

/**
 * Represents a span of characters in a character sequence, with a start and end index.
 */
public final class CharSpan {
    
    public final long start;
    public final long end;
    public final CharSequence text;

    /**
     * Offsets are longs; no range or order checks are made against text.
     */
    public CharSpan(long start, long end, CharSequence text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }
    
}
