/*
 * Holds a single TextView row for a FilterAdapter and sends clicks on that view to ClickDispatcher
 * with mode 4 and this holder.
 */
package app.ui.adapter;

import app.ui.ClickDispatcher;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ActionViewHolder extends ViewHolder {
    public final FilterAdapter adapter;
    public final TextView label;

    public ActionViewHolder(FilterAdapter adapter, TextView label) {
        super(label);
        this.adapter = adapter;
        this.label = label;
        label.setOnClickListener(new ClickDispatcher(4, this));
    }
}
