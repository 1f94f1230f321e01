/*
 * Lists projects in a RecyclerView and keeps track of which one is chosen, both in the field
 * selected and through blocking database calls. The owner fills items and calls refreshItems.
 * selectMostRecent sets selected from a query for the current app package. A row click writes the
 * choice with the current time, sets selected and redraws every row, so the highlight moves to the
 * row whose uuid matches. Clicks on a row's menu button go straight to the callback with the
 * project and the clicked view.
 */
package app.dispatch;

import androidx.room.util.DBUtil;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.AndroidProject;

import app.callbacks.Callback;
import app.config.DatabaseQueryTask;
import app.config.ProjectSelectionUpdater;
import app.support2.CompatUtils;
import collections.ItemList;

/**
 * The rows of the projects list, keyed by project name: each project's name and app version, the
 * selected one marked. A row click selects its project; its menu button opens the project's menu.
 */
public final class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Filled by the owner. getItemCount reads its inner items list, and onBindViewHolder casts
     * each entry to AndroidProject, so anything else stored here fails on bind.
     */
    public final ItemList items = new ItemList();
    public final Context context;
    public final Callback callback;
    /** The uuid of the selected project. */
    public String selected;

    public ProjectAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Marks the project of the selected app that was selected last. */
    public void selectMostRecent() {
        // performBlocking waits for the query on the calling thread. A null result clears the
        // selection, so no row is highlighted.
        AndroidProject recent = (AndroidProject) DBUtil.performBlocking(App.database, true, false,
                new DatabaseQueryTask(CompatUtils.getAppPackageName(), 0));
        selected = recent == null ? null : recent.uuid;
    }

    public void refreshItems() {
        // selectMostRecent only sets the field, so this call is what makes a new selection or a
        // changed items list visible.
        notifyDataSetChanged();
    }

    private void select(AndroidProject project) {
        // The write runs and finishes first. Then the field is set, and every row is redrawn so
        // the old row also loses its highlight.
        DBUtil.performBlocking(App.database, false, true,
                new ProjectSelectionUpdater(System.currentTimeMillis(), project.uuid));
        selected = project.uuid;
        notifyDataSetChanged();
    }

    /**
     * Rows have no holder class of their own: each bind looks its views up again on itemView, so
     * an empty anonymous holder is enough.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.project_item, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AndroidProject project = (AndroidProject) items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.project_name)).setText(project.projectName);
        ((TextView) row.findViewById(R.id.project_version)).setText(
                context.getString(R.string.project_version, project.appVersionCode, project.appVersion));
        // A null selected matches no row. Listeners are set again on every bind so they capture
        // the project now at this position, not one from a recycled row.
        boolean marked = project.uuid.equals(selected);
        row.setSelected(marked);
        row.setBackgroundColor(marked ? ContextCompat.getColor(context, R.color.selected) : Color.TRANSPARENT);
        row.setOnClickListener(v -> select(project));
        row.findViewById(R.id.project_menu).setOnClickListener(v -> callback.showItemMenu(project, v));
    }

    @Override
    public int getItemCount() {
        return items.items.size();
    }
}
