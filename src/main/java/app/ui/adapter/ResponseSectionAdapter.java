/*
 * Shows the sections of one captured HTTP call as expandable rows in a RecyclerView. A full bind
 * sets the header title from the item's type. It inflates a content layout into the row's host
 * only when the type differs from the one last inflated there or the host is empty, then fills it
 * from the item's OkHttpResponse and applies the expanded flag without animation. A bind carrying
 * PAYLOAD_TOGGLE only animates the expanded flag, which the row's click listener flips before
 * notifying.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.StatusCodeColors;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.SectionItem;
import com.tellalia.httpinterceptor.models.OkHttpResponse;
import com.tellalia.httpinterceptor.ui.custom.FastJsonTextView;

import java.util.ArrayList;
import java.util.List;

import misc.IndentStringUtils;

import app.model.ContentType;
import app.model.HttpMethod;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

/**
 * Adapter for the sections of one captured call. Each row has a header and a content area whose
 * layout depends on the item type. Stable ids come from SectionItem.id, so ids must be unique
 * within the list.
 */
public final class ResponseSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //  toggle
    public static final Object PAYLOAD_TOGGLE = new Object();

    /**
     * Shared with SectionClickListener, which reads it by adapter position and flips item.expanded
     * in place; it holds SectionItem values, cast on each read.
     */
    public final ArrayList items = new ArrayList();

    /**
     * The given items are copied into the adapter's own list, so later changes to the caller's
     * list are not seen. Stable ids are switched on here, before any observer is registered,
     * because RecyclerView throws if this is changed while observers exist.
     */
    public ResponseSectionAdapter(List<SectionItem> items) {
        this.items.addAll(items);
        setHasStableIds(true);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row starts from the same shell layout, since getItemViewType is not overridden;
        // section-specific content is inflated into its host later, during binding.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_section, parent, false);
        // Passing the adapter lets the holder and its click listeners reach the shared item list.
        return new SectionViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionViewHolder vh = (SectionViewHolder) holder;
        SectionItem item = (SectionItem) items.get(position);

        String temp;
        int type = item.type;
        // Item types 1 to 6 each map to a header title; any other type throws and ends the bind.
        switch (type) {
            case 1:
                temp = "Overview";
                break;
            case 2:
                temp = "Request headers";
                break;
            case 3:
                temp = "Request body";
                break;
            case 4:
                temp = "Response headers";
                break;
            case 5:
                temp = "Stacktrace";
                break;
            case 6:
                temp = "Response body";
                break;
            default:
                throw null;
        }
        vh.headerTitle.setText(temp);

        //  Inflate content
        int nowType = item.type;
        FrameLayout contentHost = vh.contentHost;
        int expandedState = vh.expandedState;
        // Inflation is skipped when the holder already shows this type's layout. A recycled holder
        // that last showed type 2 and is now bound to type 4 rebuilds its content, while a rebind
        // of type 4 reuses the existing views.
        if (expandedState != nowType || contentHost.getChildCount() <= 0) {
            contentHost.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(contentHost.getContext());
            // The layout follows categoryOf(type), not the type itself, and each branch nulls some
            // view fields its layout lacks so the data step below can test which views exist.
            int category = IndentStringUtils.categoryOf(nowType);
            switch (category) {
                case 0:
                    inflater.inflate(R.layout.item_section_info, contentHost, true);
                    vh.summaryView = (TextView) contentHost.findViewById(R.id.url);
                    vh.titleView = (TextView) contentHost.findViewById(R.id.method);
                    vh.countView = (TextView) contentHost.findViewById(R.id.code);
                    TextView remoteAddressView = (TextView) contentHost.findViewById(R.id.remote_address);
                    vh.bodyView = null;
                    vh.footerView = null;
                    break;
                case 2:
                case 4:
                case 5:
                    inflater.inflate(R.layout.item_section_body, contentHost, true);
                    vh.icon = (ImageView) contentHost.findViewById(R.id.body_img);
                    vh.footerView = (FastJsonTextView) contentHost.findViewById(R.id.response_body);
                    vh.summaryView = null;
                    vh.bodyView = null;
                    break;
                case 1:
                case 3:
                    inflater.inflate(R.layout.item_section_headers, contentHost, true);
                    vh.bodyView = (FastJsonTextView) contentHost.findViewById(R.id.tvHeaders);
                    vh.summaryView = null;
                    vh.footerView = null;
                    break;
            }
            // Recorded after inflation so the next bind of this holder can compare against it.
            vh.expandedState = nowType;
        }

        //  Bind data
        OkHttpResponse data = item.response;
        // Both body strings are built on every full bind, whatever the section; the request body
        // is used only by category 2 and the response body only by category 5.
        String cachedRequestBody = data.requestBodyString(true);
        String responseBodyString = data.responseBodyString(true);

        //  Update icon
        vh.sectionImage.setImageResource(item.iconRes);

        String requestHeaders;
        int category = IndentStringUtils.categoryOf(nowType);
        // Fills the views the matching layout created; categories 1 and 3 share the headers layout
        // and write request or response headers into bodyView.
        switch (category) {
            case 0:
                vh.summaryView.setText(data.getUri());
                HttpMethod method = data.getMethod();
                vh.titleView.setText(method.name());
                vh.titleView.setTextColor(method.color);
                vh.countView.setText(String.valueOf(data.getCode()));
                vh.countView.setTextColor(StatusCodeColors.colorOf(data.getCode()));
                break;
            case 1:
                if (vh.bodyView != null) {
                    requestHeaders = data.getReqHeaders();
                    vh.bodyView.setJson(requestHeaders);
                }
                break;
            case 2:
                FastJsonTextView requestBodyView = vh.footerView;
                if (requestBodyView != null) {
                    requestBodyView.setJson(cachedRequestBody);
                }
                break;
            case 3:
                if (vh.bodyView != null) {
                    vh.bodyView.setJson(data.getResHeaders());
                }
                break;
            case 4:
                String stacktrace = data.getStacktrace();
                // Category 4 reuses the body layout, so the image is hidden and the stacktrace
                // goes into the text view.
                vh.icon.setVisibility(View.GONE);
                vh.footerView.setVisibility(View.VISIBLE);
                vh.footerView.setJson(stacktrace);
                break;
            case 5:
                byte[] responseBodyBinary = data.getResponseBody();
                // An image is shown only when raw bytes exist and the content type is IMAGE;
                // otherwise the response body string goes into footerView.
                if (responseBodyBinary != null && data.getContentTypeEnum() == ContentType.IMAGE) {
                    //  Load the bytes without disk or memory caching; Glide picks the request manager
                    //  from the view and the transformation from its scale type
                    Glide.with(vh.icon).load(responseBodyBinary)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(vh.icon);

                    // Visibility is set on every bind because a recycled holder may have shown the
                    // other view last time.
                    vh.icon.setVisibility(View.VISIBLE);
                    vh.footerView.setVisibility(View.GONE);
                } else if (vh.footerView != null) {
                    vh.icon.setVisibility(View.GONE);
                    vh.footerView.setVisibility(View.VISIBLE);

                    vh.footerView.setJson(responseBodyString);
                }
                break;
        }

        //  Animate expand state
        SectionViewHolder holder2 = vh;
        boolean expanded = item.expanded;
        // A full bind applies the expanded state without animation so recycled rows snap straight
        // to the right state; only the toggle payload animates.
        holder2.animateExpand(expanded, false);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        SectionViewHolder vh = (SectionViewHolder) holder;
        SectionItem item = (SectionItem) items.get(position);

        // contains uses equals, which for a plain Object is identity, so only this exact constant
        // takes the short path. Content is left untouched because only the expanded flag changed.
        if (!payloads.isEmpty() && payloads.contains(PAYLOAD_TOGGLE)) {
            //  only animate expand/collapse
            vh.animateExpand(item.expanded, true);
            return;
        }

        //  fall back to full bind
        onBindViewHolder(vh, position);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Read from the list on each call, so each id follows its item as positions change.
        return ((SectionItem) items.get(position)).id;
    }
}
