package app.display;

import android.view.View;

import androidx.core.view.ViewCompat;

/** Stand-in: androidx's ViewCompat under the name that the rule list's callback uses. */
public final class ViewCompatHelper {
    private ViewCompatHelper() {
    }

    public static void setElevation(View view, float elevation) {
        ViewCompat.setElevation(view, elevation);
    }
}
