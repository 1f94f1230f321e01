package app.smali.completion;

/**
 * Mutable left and top coordinates; the no-argument constructor leaves both zero.
 */
public final class ViewPosition {
    public int left;
    public int top;

    public ViewPosition(final int left, final int top) {
        this.left = left;
        this.top = top;
    }

    public ViewPosition() {}
}
