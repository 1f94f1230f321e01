package app.databinding;

import android.view.View;

/** The views of the projects list (layout project_list_fragment) that ProjectListFragment binds. */
public final class FragmentProjectListBinding {
    public final View addButton;
    public final View closeButton;
    public final View menuButton;
    public final View projectList;

    public FragmentProjectListBinding(View addButton, View closeButton, View menuButton, View projectList) {
        this.addButton = addButton;
        this.closeButton = closeButton;
        this.menuButton = menuButton;
        this.projectList = projectList;
    }
}
