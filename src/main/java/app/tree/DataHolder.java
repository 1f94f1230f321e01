/*
 * Abstract base that gives subclasses one public, untyped value slot.
 */
package app.tree;

public abstract class DataHolder extends com.bumptech.glide.KeyboardUtils {

    public Object value;
}
