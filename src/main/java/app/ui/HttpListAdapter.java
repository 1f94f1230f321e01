/*
 * Backs two kinds of RecyclerView list with one class, chosen by the drawer flag that the
 * constructor fixes: the drawer's categories or the captured HTTP rows. The untyped fields items
 * and sourceList are cast by that flag, to ItemList for the drawer and RuleCollection for rows, so
 * every method must branch the same way. For rows, setResponses replaces sourceList, and refresh
 * runs it through the FilterConfig chain into items and then rebinds all rows.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.StatusCodeColors;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.OkHttpResponse;

import java.util.List;

import app.data.RuleCollection;
import app.model.HttpMethod;
import app.ui.adapter.FilterConfig;
import app.ui.adapter.ResponseViewHolder;
import collections.ItemList;

/**
 * The list of the drawer (its categories, items an ItemList of InterceptorItem by label, the
 * selected category, sourceList the activity) or of the captured requests (items the rows that
 * pass the filter, sourceList all rows of the app).
 */
public final class HttpListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Decides every cast below, so contents that don't fit the flag make those casts throw
     * ClassCastException.
     */
    public final boolean drawer;
    public Object items;
    public Object selected;
    public Object sourceList;
    public FilterConfig filter;

    /** The drawer of the activity, with one row a category. */
    public HttpListAdapter(Object activity, InterceptorCategory selected) {
        drawer = true;
        ItemList list = new ItemList();
        // Adds one InterceptorItem for each InterceptorCategory constant, keyed by its label.
        for (InterceptorCategory category : InterceptorCategory.values()) {
            list.put(category.label, new InterceptorItem(category));
        }
        items = list;
        this.selected = selected;
        sourceList = activity;
    }

    /** The captured requests, narrowed by the filter. */
    public HttpListAdapter(FilterConfig filter) {
        drawer = false;
        this.filter = filter;
        // Both start empty, so the list shows no rows until setResponses is called.
        items = new RuleCollection();
        sourceList = new RuleCollection();
    }

    /** Takes all rows of the app anew and shows those that pass the filter. */
    public void setResponses(List<OkHttpResponse> responses) {
        // A fresh collection is built on every call, so rows from an earlier call are dropped
        // rather than merged.
        RuleCollection all = new RuleCollection();
        all.addAll(responses);
        sourceList = all;
        refresh();
    }

    /** Applies the filter to all rows again. */
    public void refresh() {
        RuleCollection all = (RuleCollection) sourceList;
        // The filters are nested, so the package filter runs first, then search text, method and
        // content type, and each gets the result of the one before.
        items = filter.filterByContentType(filter.filterByMethod(
                filter.filterBySearchText(filter.filterByPackage(all))));
        // The whole list is rebound, because the filtered result can differ at any position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return drawer ? ((ItemList) items).items.size() : ((RuleCollection) items).size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (drawer) {
            return new DrawerItemHolder(this, (TextView) inflater.inflate(R.layout.drawer_item, parent, false));
        }
        return new ResponseViewHolder(this, inflater.inflate(R.layout.response_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (drawer) {
            InterceptorItem item = (InterceptorItem) ((ItemList) items).get(position);
            TextView label = ((DrawerItemHolder) holder).label;
            label.setText(item.interceptor.label);
            // Compares by identity with selected, which holds an InterceptorCategory in drawer
            // mode, so exactly the selected row is bold on a dark background and the others are
            // plain on transparent.
            label.setTypeface(null, item.interceptor == selected ? Typeface.BOLD : Typeface.NORMAL);
            label.setBackgroundColor(item.interceptor == selected ? Color.rgb(0x3C, 0x3F, 0x41) : Color.TRANSPARENT);
            return;
        }
        ResponseViewHolder row = (ResponseViewHolder) holder;
        OkHttpResponse response = ((RuleCollection) items).get(position);
        row.urlView.setText(response.getUri());
        HttpMethod method = response.getMethod();
        // A row with no method shows empty text in gray instead of failing on null.
        row.methodView.setText(method == null ? "" : method.name());
        row.methodView.setTextColor(method == null ? Color.GRAY : method.color);
        row.codeView.setText(String.valueOf(response.getCode()));
        row.codeView.setTextColor(StatusCodeColors.colorOf(response.getCode()));
        row.iconView.setImageResource(response.isSuccess() ? R.drawable.request_ok : R.drawable.request_failed);
        row.timeView.setText(DateFormat.format("HH:mm:ss", response.getTs()));
        Long size = response.getTotalSize();
        // A missing size shows nothing; otherwise the bytes get a " B" suffix, so 2048 becomes
        // "2048 B".
        row.sizeView.setText(size == null ? "" : size + " B");
        // GONE rather than INVISIBLE, so uncached rows take no space for the marker.
        row.cachedView.setVisibility(response.isCached() ? View.VISIBLE : View.GONE);
    }
}
