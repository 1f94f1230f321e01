/*
 * Shows and hides the soft keyboard through the system InputMethodManager. showKeyboard focuses a
 * field and defers the rest by posting to the view's queue. The hideKeyboard overloads start from
 * one view's window token or from an activity's decor view; on API 30 and later the activity form
 * also goes through the insets controller. A null argument ends either hide call at once.
 */
package com.bumptech.glide;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.task.ActionRunnable;

public abstract class KeyboardUtils {
    /**
     * The rest is posted so it runs on a later pass of the view's message queue, after focus and
     * cursor are set.
     */
    public static void showKeyboard(EditText view) {
        view.requestFocus();
        view.setCursorVisible(true);
        // The view goes to ActionRunnable with kind 14, which the view's handler later runs on the
        // UI thread.
        view.post(new ActionRunnable(14, view));
    }

    /**
     * A null view is ignored. Hiding needs a window token, so a detached view is only unfocused.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no manager nothing happens, not even clearFocus.
        if (manager != null) {
            IBinder token = view.getWindowToken();
            if (token != null) {
                manager.hideSoftInputFromWindow(token, 0);
            }

            view.clearFocus();
        }
    }

    /**
     * On API 30+ the soft input is hidden through the insets controller first. The
     * InputMethodManager path then runs on every API level.
     */
    public static void hideKeyboard(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 30) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            WindowCompat.getInsetsController(window, decorView).hide(WindowInsetsCompat.Type.ime());
        }

        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Unlike the view overload, the token is not null-checked and focus is left as it was.
            manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
