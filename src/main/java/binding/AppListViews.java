/*
 * Public view references that binding code fills in; each stays null until it is set.
 */
package binding;

import android.view.View;

/** The views of the smali screen (layout fragment_smali) that SmaliFragment binds. */
public final class AppListViews {
    public View closeButton;
    public View javaCode;
    public View loadingBar;
    public View saveSmali;
    public View smaliCode;
    public View smaliMenu;
    public View toggleGroup;
}
