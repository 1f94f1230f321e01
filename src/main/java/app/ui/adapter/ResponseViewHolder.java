/*
 * Caches the views of one HTTP response row so binding code can fill them without repeated
 * lookups, and wires row clicks to ClickListener mode 0, which opens the detail fragment for the
 * response at this holder's adapter position.
 */
package app.ui.adapter;

import app.ui.HttpListAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellalia.httpinterceptor.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ResponseViewHolder extends ViewHolder {
    public final HttpListAdapter adapter;
    public final TextView urlView;
    public final TextView methodView;
    public final TextView codeView;
    public final ImageView iconView;
    public final TextView timeView;
    public final TextView sizeView;
    public final TextView cachedView;

    public ResponseViewHolder(HttpListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Each cast assumes the inflated row layout holds these ids with these view types; a
        // missing id leaves the field null, and a different view type fails the cast here.
        this.urlView = (TextView) itemView.findViewById(R.id.url);
        this.methodView = (TextView) itemView.findViewById(R.id.method);
        this.codeView = (TextView) itemView.findViewById(R.id.code);
        this.iconView = (ImageView) itemView.findViewById(R.id.img);
        this.timeView = (TextView) itemView.findViewById(R.id.time);
        this.sizeView = (TextView) itemView.findViewById(R.id.size);
        this.cachedView = (TextView) itemView.findViewById(R.id.cached);
        // Mode 0 of ClickListener expects exactly this pairing: this holder as target, and the row
        // view, whose context must be a FragmentActivity, as extra.
        itemView.setOnClickListener(new ClickListener(0, this, itemView));
    }
}
