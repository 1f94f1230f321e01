package app.task;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import app.ui.adapter.SectionViewHolder;

/**
 * Runs one of several deferred actions on its payload, chosen by the opcode.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(). Cases 14 and 19 are here; the other values wait in ActionRunnableRest, and
     * any other value does nothing. The payload must have the type its case casts to, or run()
     * throws ClassCastException.
     */
    public final int opcode;

    public final Object payload; public  ActionRunnable(int opcode, Object holder) {
        this.opcode = opcode;
        payload = holder;}
    @Override public final void run() {
        int opcode = this.opcode;
        Activity activity = null;
        switch (opcode) {
            case 14:
                EditText editText = (EditText) this.payload;
                Context baseContext = editText.getContext();
                // Look for the hosting activity through the wrapper chain
                for (; baseContext instanceof ContextWrapper; baseContext = ((ContextWrapper) baseContext).getBaseContext()) {
                    if (baseContext instanceof Activity) {
                        activity = (Activity) baseContext;
                        break;
                    }
                }
                if (activity != null && Build.VERSION.SDK_INT >= 30) {
                    Window window = activity.getWindow();
                    View decorView = window.getDecorView();
                    WindowCompat.getInsetsController(window, decorView).show(WindowInsetsCompat.Type.ime());
                } else {
                    // Fallback when no activity is found or below API 30.
                    InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                return;
            case 19:
                View view = ((SectionViewHolder) this.payload).expandContainer;
                // Hides with View.GONE, then restores full alpha so the next time it is shown it
                // starts opaque.
                view.setVisibility(View.GONE);
                view.setAlpha(1.0f);
                return;
        }
    }
}
