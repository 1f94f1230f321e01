package app.smali.completion;

/**
 * Immutable pair of int width and height, with no equality override.
 */
public final class SizePair {
    public final int width;
    public final int height;

    public SizePair(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
