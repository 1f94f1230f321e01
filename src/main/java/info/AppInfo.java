/*
 * Loads the label when the class is first used, so App.instance must already exist by then.
 */
package info;

import com.tellalia.httpinterceptor.App;

/** The app's own label, read once. */
public final class AppInfo {
    public static final String label =
            App.instance.getApplicationInfo().loadLabel(App.instance.getPackageManager()).toString();

    private AppInfo() {
    }
}
