/*
 * Lets the rules screen's bottom sheet drive the view held in fragment.binding.first. Only settled
 * state reports matter, because the slide callback ignores its offset.
 */
package app.binding;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.interceptor.ui.RulesFragment;

/** The bottom sheet of the rules screen (kind 1): the add button shows only while the sheet is hidden. */
public final class MemberBinding extends BottomSheetBehavior.BottomSheetCallback {
    public final int kind;
    public final RulesFragment fragment;

    public MemberBinding(int kind, RulesFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Any state other than STATE_HIDDEN sets the view to GONE, including dragging and settling.
     * The view comes back only once the sheet is fully hidden.
     */
    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        ((View) fragment.binding.first).setVisibility(
                newState == BottomSheetBehavior.STATE_HIDDEN ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
