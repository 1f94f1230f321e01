/*
 * Positions an Android PopupWindow over a CodeEditor and keeps it placed as the editor scrolls or
 * changes layout. The constructor registers a scroll-event listener and, when feature 8 is set, a
 * layout-change listener, each guarded by a flag. updatePopup reads the public position fields
 * (baseX, baseY, the fixed offsets and the size offsets) to build a rectangle. It clips that
 * rectangle to the editor unless feature 2 is set and dismisses the popup if it would cover the
 * cursor under feature 8. It then converts the rectangle to window coordinates and either updates
 * or shows the popup. features is a bit mask that is tested one bit at a time through hasFeature.
 */
package app.editor.popup;

import app.dispatch.DispatchAdapter;

import app.editor.event.EditorScrollEvent;

import app.editor.listener.LayoutChangeListener;

import android.view.Gravity;
import android.widget.PopupWindow;

import io.github.rosemoe.sora.widget.CodeEditor;

public abstract class EditorPopup {

    public final CodeEditor anchorView;
    public final CodeEditor editor;
    public final PopupWindow popupWindow;
    /**
     * Reused buffer that getLocationInWindow refills on every update.
     */
    public final int[] windowLocation = new int[2];
    /**
     * Popup origin before the scroll offset or the fixed offset is subtracted.
     */
    public int baseX, baseY;
    /**
     * Subtracted from the base position only when feature 1 is absent.
     */
    public int fixedOffsetX, fixedOffsetY;
    /**
     * Width and height added to the computed left and top edges.
     */
    public int widthOffset, heightOffset;
    public final boolean ready;
    public final int features;
    /**
     * These flags stop the same listener from being registered twice.
     */
    public boolean editorListenerAdded;
    public boolean layoutListenerAdded;

    public EditorPopup(CodeEditor window, int features) {
        this.editor = window;
        this.features = features;
        this.anchorView = window;
        this.popupWindow = new PopupWindow();
        // Sets an elevation of 8 dp, converted to pixels through the editor's dp unit.
        this.popupWindow.setElevation(8 * this.editor.getDpUnit());

        final var layoutChangeListener = new LayoutChangeListener(1, this);
        final var scrollEventListener = new DispatchAdapter(20, this);

        if (!(editorListenerAdded)) {
            this.editor.OooOooOo(EditorScrollEvent.class, scrollEventListener);
            editorListenerAdded = true;
        }

        // Feature 8: dismiss the popup when it covers the cursor
        if (hasFeature(8)) {
            if (!(layoutListenerAdded)) {
                this.editor.addOnLayoutChangeListener(layoutChangeListener);
                layoutListenerAdded = true;
            }
        }

        this.ready = true;
    }

    /**
     * Accepts only single-bit values: hasFeature(3) throws, while hasFeature(8) with features 9
     * returns true.
     */
    public final boolean hasFeature(int feature) {
        if (Integer.bitCount(feature) != 1) {
            throw new IllegalArgumentException("Not a valid feature integer");
        }
        return ((feature & features) != 0);
    }

    public void dismissPopup() {
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * With forceShow false, the method only repositions a popup that is already showing. With
     * forceShow true, it also shows a hidden popup.
     */
    public final void updatePopup(boolean forceShow) {
        if (!forceShow && !this.popupWindow.isShowing()) {
            return;
        }
        int left = baseX;
        int top = baseY;
        // Feature 1: the popup follows the editor's scroll position
        if (hasFeature(1)) {
            // For example, baseY 500 with editor offsetY 120 gives top 380.
            top -= editor.getOffsetY();
            left -= editor.getOffsetX();
        } else {
            top -= fixedOffsetY;
            left -= fixedOffsetX;
        }

        int right = left + widthOffset;
        int bottom = top + heightOffset;

        // Without feature 2 the popup is clipped to the editor's bounds
        if (!hasFeature(2)) {
            // Each edge is clamped into the editor, so a left of -30 becomes 0. If the edges
            // collapse to an empty rectangle, the popup is dismissed rather than shown at zero
            // size.
            left = Math.max(0, Math.min(left, this.editor.getWidth()));
            right = Math.max(0, Math.min(right, this.editor.getWidth()));
            top = Math.max(0, Math.min(top, this.editor.getHeight()));
            bottom = Math.max(0, Math.min(bottom, this.editor.getHeight()));
            if (top >= bottom || left >= right) {
                dismissPopup();
                return;
            }
        }
        cursorCheck:
        if (hasFeature(8)) {
            try {
                final var selection = editor.getCursor();
                if (selection == null) {
                    break cursorCheck;
                }
                final var pos = selection.left;
                final var line = pos.line;
                final var column = pos.column;
                // Builds the cursor rectangle in view coordinates, taking x from index 1 and y
                // from index 0 of the returned array.
                float cx = editor.oo0o0o0O.o0oo0O00(line, column)[1] + editor.oO0o0oO0()
                    - editor.getOffsetX();
                float cy =
                    editor.oo0o0o0O.o0oo0O00(line, column)[0] - editor.getOffsetY();
                if (Float.isNaN(cx) || Float.isNaN(cy)) {
                    break cursorCheck;
                }
                // Gives the caret a width of at least 1 px, so a zero-width caret still counts in
                // the overlap test.
                float cr = cx + Math.max(1.0f, editor.getInsertSelectionWidth());
                float cb = cy + editor.getRowHeight();
                // Standard rectangle intersection test. When the rectangles do not overlap, the
                // popup stays and the code falls through to placement.
                if (!(cx < right && cr > left && cy < bottom && cb > top)) {
                    break cursorCheck;
                }
            } catch (Throwable e) {
                break cursorCheck;
            }
            // The popup would cover the cursor
            dismissPopup();
            return;
        }
        // The size is taken before the window offset is added, so only the position shifts. This
        // conversion is needed because update and showAtLocation expect window coordinates.
        editor.getLocationInWindow(windowLocation);
        final int resWidth = right - left;
        final int resHeight = bottom - top;
        left += windowLocation[0];
        top += windowLocation[1];
        if (this.popupWindow.isShowing()) {
            this.popupWindow.update(left, top, resWidth, resHeight);
        } else if (forceShow) {
            this.popupWindow.setHeight(resHeight);
            this.popupWindow.setWidth(resWidth);
            this.popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, left, top);
        }
    }
}
