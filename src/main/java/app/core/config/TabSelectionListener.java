package app.core.config;

import android.view.View;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.tellalia.httpinterceptor.R;

/** The Smali / Java switch of SmaliFragment: Java shows the class decompiled from the current smali. */
public final class TabSelectionListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final SmaliFragment fragment;

    public TabSelectionListener(SmaliFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        if (checkedId == R.id.btn_java) {
            // Hides the smali editor while it loads and shows the Java editor when done.
            fragment.loadClassAsync().subscribe();
        } else {
            fragment.viewBinding.javaCode.setVisibility(View.GONE);
            fragment.viewBinding.smaliCode.setVisibility(View.VISIBLE);
        }
    }
}
