package recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in: androidx's ItemTouchHelper.Callback under the name and members that the rule list's
 * callback uses; clearView of the served callback hands on to the one-argument clearView.
 */
public abstract class BaseSwipeCallback extends ItemTouchHelper.Callback {
    public int cachedMaxScrollSpeed = -1;

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        clearView(viewHolder);
    }

    public abstract void clearView(RecyclerView.ViewHolder viewHolder);
}
