package app.debug;

import android.util.Log;

/** The app's error log. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void logError(String message) {
        Log.e("DebugLog", message);
    }
}
