/*
 * Supplies a view's outline from the stored chip's Oo00000o drawable and ignores the view
 * argument. When that drawable is null, it sets the outline alpha to zero so the outline casts no
 * shadow.
 */
package app.chip;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

import app.chip.O00O00Oo_2;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        O00O00Oo_2 drawable = this.chip.Oo00000o;
        if (drawable != null) {
            drawable.getOutline(outline);
        } else {
            outline.setAlpha(0.0F);
        }

    }
}
