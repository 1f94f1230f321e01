/*
 * Holds fixed start, end and color values, plus mutable enabled and weight fields that stay false
 * and 0 until set.
 */
package app.smali.completion;

public final class Span {
    public boolean enabled;
    public float weight;
    public final int start;
    public final int end;
    public final int color;

    public Span(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }
}
