/*
 * Static fields with no initial values: each stays null or false until start-up code assigns it,
 * so reading one earlier gets that default.
 */
package globals;

import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.File;

/** Process-wide values set at start. */
public final class AppGlobals {
    public static File filesDir;
    public static PackageManager packageManager;
    public static Resources resources;
    /** Set once the editor's theme and grammars are loaded, so that they load once per process. */
    public static boolean editorThemesLoaded;

    private AppGlobals() {
    }
}
