/*
 * Mutable record pairing a TypedValue kind with an index and a long timestamp.
 */
package editor.render;

import app.grammar.TypedValue;

public final class RenderSlot {
    public TypedValue kind;
    public int index;
    public long timestamp;
}
