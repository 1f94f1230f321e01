/*
 * Gives accessibility data for a Material chip as up to two virtual views by overriding three
 * methods of O0Oo0O0O_2. One method lists the ids that exist. One records press state and pushes
 * it into the close icon drawable. One fills an AccessibilityNodeInfo for a given id. All three
 * read and write fields of the same chipView, so node data follows the chip's current state.
 */
package app.chip;

import O0O0O0oo.O0Oo0O0O_2;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.google.android.material.chip.Chip;
import com.tellalia.httpinterceptor.R;

import java.util.ArrayList;

import app.chip.O00O00Oo_2;

import oooO0OoO.o00o0oO0_2;
import oooO0OoO.oO0o0oO0_2;

// Virtual view 0 is the chip body, virtual view 1 its close icon.
public final class ChipAccessibilityHelper extends O0Oo0O0O_2 {
    public final Chip chipView;

    /**
     * chip is the chip whose fields are read and changed, while host is only handed to the
     * superclass.
     */
    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chipView = chip;
    }

    @Override
    public final void O0Oo0O0O(ArrayList ids) {
        ids.add(0);
        Rect emptyBounds = Chip.oO0o00Oo;
        Chip chip = this.chipView;
        if (chip.OoO0o0oO()) {
            O00O00Oo_2 drawable = chip.Oo00000o;
            if (drawable != null && drawable.OoOO0o0O && chip.oo0o0o0O != null) {
                ids.add(1);
            }
        }
    }

    @Override
    public final void o00oO000(int virtualViewId, boolean pressed) {
        Chip chip = this.chipView;
        // Only id 1 stores pressed on the chip. For any other id the state below comes from the
        // chip's stored flag rather than the argument, so the close icon's current state is
        // reapplied.
        if (virtualViewId == 1) {
            chip.Oo0o00oO = pressed;
        }

        O00O00Oo_2 drawable = chip.Oo00000o;
        pressed = chip.Oo0o00oO;
        boolean changed = false;
        // When drawable.O0o0o0Oo is null, no state is applied and nothing is refreshed.
        if (drawable.O0o0o0Oo != null) {
            int[] state;
            // A pressed icon gets the pressed and enabled states; otherwise the shared
            // O00O00Oo_2.oooOOO00 set is applied.
            if (pressed) {
                state = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
            } else {
                state = O00O00Oo_2.oooOOO00;
            }

            if (drawable.O0O0O0oo(state)) {
                changed = true;
            }

            // refreshDrawableState runs only when O0O0O0oo reports a change, which avoids
            // redundant redraws.
            if (changed) {
                chip.refreshDrawableState();
            }
        }

    }

    @Override
    public final void oooo00OO(int virtualViewId, o00o0oO0_2 node) {
        CharSequence description;
        AccessibilityNodeInfo accessibilityNodeInfo = node.oooOo0O0;
        String text = "";

        CharSequence closeIconContentDescription;
        if (virtualViewId == 1) {
            Chip chip = this.chipView;
            closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence chipText = chip.getText();
                Context context = chip.getContext();
                int resId = R.string.mtrl_chip_close_icon_content_description;
                // An empty chip text becomes an empty string argument, and trim then drops any
                // whitespace left around it in the formatted result.
                if (TextUtils.isEmpty(chipText)) {
                    description = text;
                } else {
                    description = chipText;
                }

                accessibilityNodeInfo.setContentDescription(context.getString(resId, description).trim());
            }

            accessibilityNodeInfo.setBoundsInParent(Chip.oooOo0O0(chip));
            // The icon node gets action oO0o0oO0_2.oOOo000o, the chip's enabled state and the
            // Button class name.
            node.ooOO00oo(oO0o0oO0_2.oOOo000o);
            accessibilityNodeInfo.setEnabled(chip.isEnabled());
            node.Ooo00ooo(Button.class.getName());
        } else {
            accessibilityNodeInfo.setContentDescription("");
            accessibilityNodeInfo.setBoundsInParent(Chip.oO0o00Oo);
        }
    }
}
