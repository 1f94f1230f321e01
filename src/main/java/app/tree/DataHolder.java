package app.tree;

/**
 * Adds one untyped value slot to its superclass.
 */
public abstract class DataHolder extends com.bumptech.glide.OoO0o0oO_2 {

    public Object value;
}
