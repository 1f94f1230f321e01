/*
 * Holds one step of the app picker's loading and search streams, usable as an RxJava mapping
 * function or as a consumer, and every step works on the two lists of the fragment's appsAdapter.
 * apply stores the loaded list as both allApps and visibleApps and passes it on unchanged, so the
 * later show step finds both set. The search step always rebuilds visibleApps from allApps, so
 * allApps must be loaded before any filtering. The redraw step searches visibleApps, which holds
 * the rows the adapter currently shows.
 */
package app.tabs;


import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tellalia.httpinterceptor.models.AppData;
import com.tellalia.httpinterceptor.models.AppListEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

/**
 * The steps of the app picker's lists, by kind: 0 keeps the loaded apps as the full list, 1 filters
 * them by the search text (label or package, ignoring case), 2 shows the loaded list, 3 stops the
 * refresh after a failed load, 4 redraws the app whose data changed.
 */
public final class TabListCallback implements Function<Object, Object>, Consumer<Object> {
    public final AppListFragment fragment;
    public final int kind;

    public TabListCallback(AppListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object apply(Object value) {
        fragment.appsAdapter.allApps = (List<AppListEntry>) value;
        // Both fields now point at the same list object; filtering never edits it but replaces
        // visibleApps with a new list, so allApps keeps every loaded entry.
        fragment.appsAdapter.visibleApps = fragment.appsAdapter.allApps;
        return value;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 1: {
                // Lower-casing both sides with Locale.ROOT keeps the match independent of the
                // device locale; for example, the text "MAP" keeps an entry whose package contains
                // "maps" even when its label does not.
                String text = value.toString().toLowerCase(Locale.ROOT);
                List<AppListEntry> visible = new ArrayList<>();
                for (AppListEntry entry : fragment.appsAdapter.allApps) {
                    if (entry.label.toLowerCase(Locale.ROOT).contains(text)
                            || entry.packageName.toLowerCase(Locale.ROOT).contains(text)) {
                        visible.add(entry);
                    }
                }
                fragment.appsAdapter.visibleApps = visible;
                fragment.appsAdapter.resetFilter();
                return;
            }
            case 2: {
                RecyclerView list = (RecyclerView) fragment.views.recyclerView;
                // The adapter is attached only the first time a list arrives; later loads reuse it
                // and only call resetFilter.
                if (list.getAdapter() == null) {
                    list.setAdapter(fragment.appsAdapter);
                }
                fragment.appsAdapter.resetFilter();
                ((SwipeRefreshLayout) fragment.views.refreshLayout).setRefreshing(false);
                return;
            }
            case 3:
                ((Throwable) value).printStackTrace();
                ((SwipeRefreshLayout) fragment.views.refreshLayout).setRefreshing(false);
                return;
            // Kind 4 and any other kind not matched above land here, so the value must be an
            // AppData.
            default: {
                String packageName = ((AppData) value).packageName;
                List<AppListEntry> visible = fragment.appsAdapter.visibleApps;
                // Indexes of visibleApps are the adapter positions, so every visible row with this
                // package is redrawn, including duplicates.
                for (int i = 0; i < visible.size(); i++) {
                    if (visible.get(i).packageName.equals(packageName)) {
                        fragment.appsAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
