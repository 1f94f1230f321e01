package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * A {@link android.os.Handler} for scheduling actions to run on app's main Looper.
 */
public final class MainThreadHandler extends Handler {
    
    /**
     * Shared handler created at class load, so anything posted from any thread runs on the main
     * thread.
     */
    public static final MainThreadHandler instance = new MainThreadHandler(Looper.getMainLooper());

    public MainThreadHandler(Looper looper) {
        super(looper);
    }
    
}
