package app.tabs;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.AppListEntry;

import app.support2.CompatUtils;

/** The items of the app picker's menu (kind 0): reload the apps, or hide the scan prompt for good. */
public final class TaskDispatcher implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final AppListFragment fragment;
    public final View view;

    public TaskDispatcher(int kind, AppListFragment fragment, View view) {
        this.kind = kind;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.refresh_apps) {
            ((SwipeRefreshLayout) fragment.views.refreshLayout).setRefreshing(true);
            fragment.loadApps(true);
            return true;
        }
        if (item.getItemId() == R.id.hide_scan_prompt) {
            AppListEntry state = CompatUtils.getCachedInstance();
            state.promptHidden = true;
            CompatUtils.cacheInstance(state);
            ((TextView) fragment.views.scanPrompt).setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
