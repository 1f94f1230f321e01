package app.tabs;

import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.AppListEntry;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.support2.CompatUtils;
import io.reactivex.rxjava3.functions.Action;

/**
 * The items of the app picker's menu (kind 0): reload the apps, or hide the scan prompt for good;
 * kind 13 writes a text into the document at a Uri.
 */
public final class TaskDispatcher implements PopupMenu.OnMenuItemClickListener, Action {
    public final int kind;
    public final AppListFragment fragment;
    public final View view;
    public final Uri uri;
    public final String text;

    public TaskDispatcher(int kind, AppListFragment fragment, View view) {
        this.kind = kind;
        this.fragment = fragment;
        this.view = view;
        this.uri = null;
        this.text = null;
    }

    public TaskDispatcher(int kind, Uri uri, String text) {
        this.kind = kind;
        this.fragment = null;
        this.view = null;
        this.uri = uri;
        this.text = text;
    }

    @Override
    public void run() throws IOException {
        try (OutputStream out = App.instance.getContentResolver().openOutputStream(uri, "wt")) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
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
