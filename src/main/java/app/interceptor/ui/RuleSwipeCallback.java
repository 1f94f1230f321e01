/*
 * Drives drag-to-reorder and swipe-to-delete on the rules list by working directly on the
 * adapter's ItemList. A drag only moves items in memory, while a swipe removes the item and
 * deletes that rule from the database right away. When any drag or swipe ends, clearView writes
 * the whole remaining list back, updates the rule count for ruleId, publishes it on packageEvents
 * and stores the list through RxPlugins.
 */
package app.interceptor.ui;

import androidx.room.util.DBUtil;
import collections.ItemStream;
import collections.ItemList;

import android.view.View;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.AppData;

import androidx.core.view.ViewCompat;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.config.DeleteRulesAction;
import app.config.TypeConverters;

import app.prefs.InstalledApps;

import plugins.RxPlugins;

import app.config.RuleAction;
import com.tellalia.httpinterceptor.models.Rule;

public final class RuleSwipeCallback extends ItemTouchHelper.Callback {

    public final RulesFragment rulesFragment;
    /**
     * Used as the key for the package info and for RxPlugins.store, not to pick out a single rule.
     */
    public final String ruleId;

    public RuleSwipeCallback(RulesFragment rulesFragment, String ruleId) {
        this.rulesFragment = rulesFragment;
        this.ruleId = ruleId;
    }

    // Restores the dragged item and persists the remaining rules
    @Override
    public final void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        View view = viewHolder.itemView;
        Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        // The saved elevation is restored only if a Float was stored; the tag is cleared either
        // way.
        if (tag instanceof Float) {
            float elevation = (Float) tag;
            ViewCompat.setElevation(view, elevation);
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);

        // clearView runs when each drag or swipe ends, so the list is written back every time,
        // including right after a removal in onSwiped.
        RulesFragment rulesFragment = this.rulesFragment;
        ItemList adapterItems = (ItemList) rulesFragment.rulesAdapter.itemStore;
        ItemStream items = new ItemStream(adapterItems);

        TypeConverters ruleDao = App.database.ruleDao();
        DBUtil.performBlocking(ruleDao.database, false, true, new DeleteRulesAction(8, ruleDao, items));
        String ruleId = this.ruleId;
        AppData appData = InstalledApps.getPackageInfo(ruleId);
        // Counts the rules that remain, e.g. 5 before a swipe gives 4 here.
        appData.ruleCount = items.size();
        InstalledApps.packageEvents.onNext(appData);
        RxPlugins.store(rulesFragment.requireContext(), ruleId, items);
    }

    /** Rows are dragged up and down to change the order, and swiped sideways to remove. */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    /** Moves the dragged rule to the target row; the new order is stored when the drag ends. */
    @Override
    public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
        int fromPos = from.getAdapterPosition();
        int toPos = to.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, meaning the holder has no current position; the move is
        // refused.
        if (fromPos == -1 || toPos == -1) {
            return false;
        }
        ItemList list = (ItemList) rulesFragment.rulesAdapter.itemStore;
        // keys and items move together so they stay aligned; moving 0 to 2 turns [A, B, C] into
        // [B, C, A].
        list.keys.add(toPos, list.keys.remove(fromPos));
        list.items.add(toPos, list.items.remove(fromPos));
        rulesFragment.rulesAdapter.notifyItemMoved(fromPos, toPos);
        return true;
    }

    /** Removes the swiped rule from the list and the database. */
    @Override
    public void onSwiped(ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position == -1) {
            return;
        }
        ItemList list = (ItemList) rulesFragment.rulesAdapter.itemStore;
        // The rule is read before removal because the position no longer points to it afterwards.
        Rule rule = (Rule) list.getAt(position);
        list.removeAt(position);
        rulesFragment.rulesAdapter.notifyItemRemoved(position);
        TypeConverters dao = App.database.ruleDao();
        DBUtil.performBlocking(dao.database, false, true, new RuleAction(dao, rule, 0));
    }
}
