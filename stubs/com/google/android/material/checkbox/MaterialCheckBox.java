package com.google.android.material.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/** Stand-in (Material Components are not to be had here): the Material check box, AppCompat's check box. */
public class MaterialCheckBox extends AppCompatCheckBox {
    public MaterialCheckBox(Context context) {
        super(context);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
