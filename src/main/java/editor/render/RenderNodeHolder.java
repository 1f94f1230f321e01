/*
 * Mutable record of a RenderNode, its slot number and a dirty flag.
 */
package editor.render;

import android.graphics.RenderNode;

public final class RenderNodeHolder {
    public RenderNode renderNode;
    public int slot;
    public boolean dirty;
}
