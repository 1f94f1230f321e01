/*
 * Holds the three views of one app row, looks them up once by id in the constructor, and sends a
 * click on the row to ClickDispatcher with kind 0 and this holder.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.R;

/** One installed app in the picker: icon, label and package; a click picks it. */
public final class AppItemHolder extends RecyclerView.ViewHolder {
    /**
     * Lets code that is given this row reach the adapter's lists and fields.
     */
    public final AppAdapter adapter;
    public final ImageView icon;
    public final TextView name;
    public final TextView packageName;

    public AppItemHolder(AppAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        icon = itemView.findViewById(R.id.app_icon);
        name = itemView.findViewById(R.id.app_name);
        packageName = itemView.findViewById(R.id.app_package);
        itemView.setOnClickListener(new ClickDispatcher(0, this));
    }
}
