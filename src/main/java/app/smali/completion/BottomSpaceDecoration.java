/*
 * Adds a fixed gap below each list item by setting only the bottom offset; the other rect edges
 * are left unchanged.
 */
package app.smali.completion;

import android.graphics.Rect;
import android.view.View;

import app.list.ItemDecorationBase;

public final class BottomSpaceDecoration extends ItemDecorationBase {
    public final int bottomGap;

    public BottomSpaceDecoration(final int bottomGap) {
        this.bottomGap = bottomGap;
    }

    @Override
    public final void getItemOffsets(final Rect rect, final View view) {
        rect.bottom = this.bottomGap;
    }
}
