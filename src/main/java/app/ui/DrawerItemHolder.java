/*
 * The row view is the TextView itself, so one object is both the holder's itemView and its label,
 * and the click listener is set on it.
 */
package app.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the drawer; a click switches to its category (ClickDispatcher kind 1). */
public final class DrawerItemHolder extends RecyclerView.ViewHolder {
    public final HttpListAdapter adapter;
    public final TextView label;

    public DrawerItemHolder(HttpListAdapter adapter, TextView label) {
        super(label);
        this.adapter = adapter;
        this.label = label;
        label.setOnClickListener(new ClickDispatcher(1, this));
    }
}
