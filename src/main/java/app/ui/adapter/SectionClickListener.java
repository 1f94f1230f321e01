/*
 * Handles clicks on a section row, with mode picking the action. Mode 0 flips the clicked item's
 * expanded flag in the adapter's shared list and notifies that position with PAYLOAD_TOGGLE so
 * only the expand animation runs. Any other mode copies a text form of the section's data to the
 * clipboard. Both paths look up the item from the holder's adapter position at click time.
 */
package app.ui.adapter;

import app.util.AppUtils;

import android.view.View;

import com.tellalia.httpinterceptor.models.SectionItem;
import com.tellalia.httpinterceptor.models.OkHttpResponse;

import java.util.ArrayList;

import misc.IndentStringUtils;

public final class SectionClickListener implements View.OnClickListener {
    /**
     * 0 means toggle expand; any other value means copy.
     */
    public final int mode;
    public final SectionViewHolder holder;

    public SectionClickListener(SectionViewHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                //  row click -> toggle expand
                SectionViewHolder vh = holder;
                // Position is read at click time, not captured at bind, so it tracks moves. -1 is
                // RecyclerView.NO_POSITION, meaning the holder is not bound to a current position,
                // and the click is ignored.
                int pos = vh.getAdapterPosition();
                if (pos == -1) return;
                ResponseSectionAdapter adapter = vh.adapter;
                ArrayList items = adapter.items;
                if (pos < 0 || pos >= items.size()) return;

                SectionItem item = (SectionItem) items.get(pos);
                // XOR with true flips the flag, so false becomes true and true becomes false.
                item.expanded ^= true;

                //  Use payload to avoid full rebind
                adapter.notifyItemChanged(pos, ResponseSectionAdapter.PAYLOAD_TOGGLE);
                break;
            default:
                //  copy button
                SectionViewHolder vh2 = holder;
                int pos2 = vh2.getAdapterPosition();
                if (pos2 == -1) return;

                SectionItem item2 = (SectionItem) vh2.adapter.items.get(pos2);
                OkHttpResponse resp = item2.response;
                int type = item2.type;

                // Copied text follows categoryOf(type): 0 copies the URI, 2 the request body, 4
                // the stacktrace and 5 the response body. Categories 1 and 3, shown as headers,
                // copy nothing.
                int category = IndentStringUtils.categoryOf(type);
                switch (category) {
                    case 0:
                        String uri = resp.getUri();
                        AppUtils.copyToClipboard(v.getContext(), uri);
                        break;
                    case 4:
                        String stacktrace = resp.getStacktrace();
                        AppUtils.copyToClipboard(v.getContext(), stacktrace);
                        break;
                    case 5:
                        String bodyString = resp.responseBodyString(true);
                        AppUtils.copyToClipboard(v.getContext(), bodyString);
                        break;
                    case 2:
                        bodyString = resp.requestBodyString(true);
                        AppUtils.copyToClipboard(v.getContext(), bodyString);
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
