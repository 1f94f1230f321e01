package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedHashSet;

/**
 * Stand-in (Material Components are not to be had here): a row of buttons of which a click checks
 * one; onButtonCheckedListeners holds the listeners told of each button checked or unchecked. The checked button is
 * drawn whole, the others faded.
 */
public class MaterialButtonToggleGroup extends LinearLayout {
    public interface OnButtonCheckedListener {
        void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked);
    }

    public final LinkedHashSet<OnButtonCheckedListener> onButtonCheckedListeners = new LinkedHashSet<>();
    private int checkedId = View.NO_ID;

    public MaterialButtonToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> check(v.getId()));
    }

    public void check(int id) {
        // Clicking the checked button changes nothing here; Material's group, when selection isn't
        // required, unchecks it and tells its listeners.
        if (id == checkedId) {
            return;
        }
        int old = checkedId;
        checkedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getChildAt(i).getId() == id ? 1f : 0.5f);
        }
        for (OnButtonCheckedListener listener : new LinkedHashSet<>(onButtonCheckedListeners)) {
            if (old != View.NO_ID) {
                listener.onButtonChecked(this, old, false);
            }
            listener.onButtonChecked(this, id, true);
        }
    }

    public int getCheckedButtonId() {
        return checkedId;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
