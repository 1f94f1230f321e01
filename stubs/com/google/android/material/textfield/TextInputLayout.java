package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Stand-in (Material Components are not to be had here): the text field's frame, a vertical layout around its edit text. */
public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No hint, error or outline, unlike Material's TextInputLayout.
        setOrientation(VERTICAL);
    }
}
