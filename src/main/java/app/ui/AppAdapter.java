/*
 * Feeds a RecyclerView with installed-app rows. Each row binds the icon, label and package of one
 * AppListEntry from visibleApps, and each holder gets this adapter so that a click on it can reach
 * the adapter's fields.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.AppListEntry;

import java.util.ArrayList;
import java.util.List;

/** The installed apps of the picker: all of them, and those that the search lets through. */
public final class AppAdapter extends RecyclerView.Adapter<AppItemHolder> {
    public final Context context;
    public final String type;
    public final Fragment callback;
    public List<AppListEntry> allApps = new ArrayList<>();
    /**
     * Starts as the same list object as allApps, so until another list is assigned both names see
     * one list and every app is shown.
     */
    public List<AppListEntry> visibleApps = allApps;

    public AppAdapter(Context context, String type, Fragment callback) {
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    /** Shows the visible apps anew. */
    public void resetFilter() {
        // Only rebinds the rows, so visibleApps must already hold the wanted list when this is
        // called.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleApps.size();
    }

    @Override
    public AppItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppItemHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppItemHolder holder, int position) {
        AppListEntry entry = visibleApps.get(position);
        holder.icon.setImageBitmap(entry.getIcon());
        holder.name.setText(entry.label);
        holder.packageName.setText(entry.packageName);
    }
}
