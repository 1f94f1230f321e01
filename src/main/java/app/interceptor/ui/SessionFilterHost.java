/*
 * Builds the session screen: the filter takes the selected package, the two chip lists and the
 * request list get their adapters, and the rows are loaded once at once and again on every refresh
 * tick. The list adapter and the chip adapters share the same filter object and sets, so a chip
 * change reaches the list without being copied over. The refresh subscription lives from
 * onViewCreated until onDestroy disposes it.
 */
package app.interceptor.ui;

import androidx.room.util.DBUtil;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.OkHttpResponse;
import com.tellalia.httpinterceptor.utils.RefreshTimer;

import java.util.HashSet;
import java.util.List;

import app.model.ContentType;
import app.model.HttpMethod;

import app.config.DatabaseQueryTask;
import app.support2.CompatUtils;
import app.ui.HttpListAdapter;
import app.ui.adapter.FilterAdapter;
import app.ui.adapter.FilterConfig;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The captured requests of the selected app, newest last, narrowed by the content-type and method
 * chips; they are read again on every tick of the refresh timer.
 */
public final class SessionFilterHost extends Fragment {
    public final FilterConfig filter = new FilterConfig();
    public HttpListAdapter sessionList;
    /**
     * Null until onViewCreated subscribes; onDestroy checks for null because the view may never
     * have been created.
     */
    public Disposable refresh;

    public SessionFilterHost() {
        super(R.layout.sessions_fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        SessionActions actions = new SessionActions(this);
        filter.packageName = CompatUtils.getAppPackageName();
        sessionList = new HttpListAdapter(filter);
        FilterAdapter contentTypes = new FilterAdapter(actions);
        FilterAdapter methods = new FilterAdapter(actions, (byte) 1);
        // The filter shares the chips' sets, as the chip clicks do.
        filter.contentTypes = (HashSet<ContentType>) contentTypes.itemStore;
        filter.methods = (HashSet<HttpMethod>) methods.itemStore;
        list(view, R.id.content_type_chips, contentTypes, RecyclerView.HORIZONTAL);
        list(view, R.id.method_chips, methods, RecyclerView.HORIZONTAL);
        list(view, R.id.session_list, sessionList, RecyclerView.VERTICAL);
        // This first load runs synchronously on the main thread, so the list has rows before the
        // first tick arrives.
        sessionList.setResponses(query());
        // The ticks come on the worker thread: the rows are read there and shown on the main one.
        refresh = RefreshTimer.listener.map(tick -> query()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(sessionList::setResponses);
    }

    private void list(View view, int id, RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView list = view.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(requireContext(), orientation, false));
        list.setAdapter(adapter);
    }

    /** Reads the captured requests of the package. */
    @SuppressWarnings("unchecked")
    public final List<OkHttpResponse> query() {
        // The task is given only the package name, so the chip sets play no part in which rows are
        // read here; each call reads the package's rows in full.
        return (List<OkHttpResponse>) DBUtil.performBlocking(App.database, true, false,
                new DatabaseQueryTask(filter.packageName, 4));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposing stops later ticks from querying and from touching the adapter once the
        // fragment is gone.
        if (refresh != null) {
            refresh.dispose();
        }
    }
}
