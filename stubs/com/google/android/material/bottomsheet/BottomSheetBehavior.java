package com.google.android.material.bottomsheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;

/**
 * Stand-in (Material Components are not to be had here): a bottom sheet's behaviour as the rule
 * screens use it. It keeps the settings and the state; a hidden sheet is gone, any other state
 * shows it.
 */
public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /** Told of the sheet's state changes. */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    public final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    public boolean fitToContents;
    public int maxHeight;
    public int peekHeight;
    public boolean hideable;
    public boolean skipCollapsed;
    public int state = STATE_COLLAPSED;
    private View sheet;

    /** The behaviour of the sheet, made and kept in its layout parameters on first use. */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        // Makes a behaviour for a view that has none; Material's from throws
        // IllegalArgumentException there, and also for parameters that are not
        // CoordinatorLayout's.
        if (!(params.getBehavior() instanceof BottomSheetBehavior)) {
            params.setBehavior(new BottomSheetBehavior<V>());
        }
        BottomSheetBehavior<V> behavior = (BottomSheetBehavior<V>) params.getBehavior();
        behavior.sheet = view;
        return behavior;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }

    public void setState(int state) {
        // Takes effect at once and never calls onSlide; Material's behaviour can settle with an
        // animation, reporting slides on the way.
        this.state = state;
        if (sheet != null) {
            sheet.setVisibility(state == STATE_HIDDEN ? View.GONE : View.VISIBLE);
            for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onStateChanged(sheet, state);
            }
        }
    }
}
