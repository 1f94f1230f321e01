/*
 * Owns the editor's render node holders, creating the holder container only on Android Q or newer.
 */
package editor.render;

import app.grammar.Scope;

import android.os.Build;

import io.github.rosemoe.sora.widget.CodeEditor;

public final class RenderNodeManager {

    public final SideSheetHost renderNodes;

    public final Scope cache = new Scope(5);

    public RenderNodeManager(CodeEditor editor) {
        // RenderNode는 Android Q 이상에서만 사용 가능
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.renderNodes = new SideSheetHost(editor);
        } else {
            this.renderNodes = null;
        }
    }

    /**
     * Marks all render nodes as dirty.
     */
    public final void markAllDirty() {
        // renderNodes is null below Q, so both checks guard the loop; on older devices the call
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && renderNodes != null) {
            // Each holder is cast to RenderNodeHolder and only flagged; no node is rebuilt here.
            for (Object holder : renderNodes.holders) {
                ((RenderNodeHolder) holder).dirty = true;
            }
        }
    }

}
