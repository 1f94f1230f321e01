package app.databinding;

import android.view.View;

/** The views of the app picker (layout app_list) that AppListFragment binds. */
public final class AppListViews {
    public View recyclerView;
    public View closeButton;
    public View menuButton;
    public View refreshLayout;
    public View searchButton;
    public View scanPrompt;
    public View searchField;
}
