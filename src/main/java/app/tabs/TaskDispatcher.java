/*
 * Serves as a popup-menu listener and as an RxJava Action, with kind, first and second fixed at
 * construction and cast only when used. run ignores kind and always treats first as a Uri and
 * second as a String. onMenuItemClick checks only for kind 6; every other kind is handled as the
 * app picker's menu, with first cast to AppListFragment.
 */
package app.tabs;

import androidx.room.util.DBUtil;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.AndroidProject;
import com.tellalia.httpinterceptor.models.AppListEntry;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.config.ProjectQuery;
import app.core.config.ProjectListFragment;
import app.support2.CompatUtils;
import io.reactivex.rxjava3.functions.Action;

/**
 * Menu items and small jobs, picked by kind: 0 the app picker's menu (first the AppListFragment):
 * reload the apps, or hide the scan prompt for good; 6 a project's menu (first the
 * ProjectListFragment, second the AndroidProject): rename it; 13 writes a text (second) into the
 * document at a Uri (first).
 */
public final class TaskDispatcher implements PopupMenu.OnMenuItemClickListener, Action {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() throws IOException {
        // Mode "wt" truncates the document before writing, so older, longer content does not
        // remain after the new text; try-with-resources closes the stream even when write throws.
        try (OutputStream out = App.instance.getContentResolver().openOutputStream((Uri) first, "wt")) {
            out.write(((String) second).getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (kind == 6) {
            ProjectListFragment projects = (ProjectListFragment) first;
            AndroidProject project = (AndroidProject) second;
            if (item.getItemId() == R.id.rename_project) {
                // The update runs only after a name is entered; it is run blocking on the database
                // and then loadProjects reloads the list so the new name shows.
                projects.askProjectName(project.projectName, name -> {
                    DBUtil.performBlocking(App.database, false, true, new ProjectQuery(2, name, project.uuid));
                    projects.loadProjects();
                });
                return true;
            }
            // Returning false leaves menu ids this listener does not handle to other handlers.
            return false;
        }
        AppListFragment fragment = (AppListFragment) first;
        if (item.getItemId() == R.id.refresh_apps) {
            ((SwipeRefreshLayout) fragment.views.refreshLayout).setRefreshing(true);
            fragment.loadApps(true);
            return true;
        }
        if (item.getItemId() == R.id.hide_scan_prompt) {
            // The cached instance is read, changed and written back, so the hidden flag outlasts
            // this screen; the prompt view is then hidden at once.
            AppListEntry state = CompatUtils.getCachedInstance();
            state.promptHidden = true;
            CompatUtils.cacheInstance(state);
            ((TextView) fragment.views.scanPrompt).setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
