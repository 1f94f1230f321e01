package globals;

import android.content.pm.PackageManager;

import java.io.File;

/** Process-wide values set at start. */
public final class AppGlobals {
    public static File filesDir;
    public static PackageManager packageManager;

    private AppGlobals() {
    }
}
