/*
 * Holds a single TextView row for a FilterAdapter and sends its clicks to ClickDispatcher with
 * mode 3 and this holder.
 */
package app.ui.adapter;

import app.ui.ClickDispatcher;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class TextHolder extends ViewHolder {
    public final FilterAdapter adapter;
    public final TextView label;

    public TextHolder(FilterAdapter adapter, TextView label) {
        super(label);
        this.adapter = adapter;
        this.label = label;
        label.setOnClickListener(new ClickDispatcher(3, this));
    }
}
