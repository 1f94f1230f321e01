package editor.render;

import app.grammar.TypedValue2;

/**
 * Plain mutable holder with public fields and no validation.
 */
public final class RenderSlot {
    public TypedValue2 kind;
    public int index;
    public long timestamp;
}
