/*
 * Routes clicks from many views through one listener: the constructor stores an integer kind and a
 * target object, and onClick casts target to the type that kind expects and runs one action. The
 * actions include picking an app and returning it as a fragment result, and switching the
 * interceptor screen from the drawer. Others toggle content-type and HTTP-method filters that
 * refresh a session list, open the regex-rule and rule editors, open the drawer, clear an edit
 * field, fade a view or toggle password masking. Any kind without its own case pops a fragment's
 * back stack. A target whose type does not match its kind's cast makes onClick throw
 * ClassCastException.
 */
package app.ui;

import app.interceptor.ui.HttpFragment;
import app.interceptor.ui.RegexRuleFragment;
import app.interceptor.ui.RuleFragment;
import app.interceptor.ui.RulesFragment;
import app.interceptor.ui.SessionActions;
import app.interceptor.ui.SessionFilterHost;

import app.support2.CompatUtils;

import app.ui.adapter.ActionViewHolder;
import app.ui.adapter.FilterAdapter;
import app.ui.adapter.RegexRuleViewHolder;
import app.ui.adapter.RuleViewHolder;
import app.ui.adapter.TextHolder;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.datepicker.O0Oo0O0O_2;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.AppListEntry;
import com.tellalia.httpinterceptor.models.RegexRule;
import com.tellalia.httpinterceptor.models.Rule;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;
import com.garvivik.xremoteprefs.MessageBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import collections.ItemList;

import serialization.SerializationException;

import app.model.ContentType;
import app.model.HttpMethod;

import widgets.AdapterViewHolder;
import widgets.FadeView;
import widgets.PasswordToggleHolder;

/**
 * Both fields are final and no per-click state is kept, so one instance can stay attached to a
 * view across many clicks.
 */
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Values 0 to 10 each have their own case; any other value makes onClick pop the back stack of
     * target, which must then be an HttpFragment.
     */
    public final int kind;
    /**
     * The type required depends on kind, for example an AppItemHolder for kind 0 or a MainActivity
     * for kind 7.
     */
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // One listener class serves several views; kind selects the action for target.
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                AppItemHolder holder = (AppItemHolder) target;
                int pos = holder.getPosition();
                // A position of -1 means the holder has no row, so the click is dropped instead of
                // calling get(-1).
                if (pos == -1) return;
                AppAdapter adapter = holder.adapter;
                AppListEntry entry = (AppListEntry) adapter.visibleApps.get(pos);
                Fragment fragment = adapter.callback;
                Bundle result = new Bundle();
                result.putString(
                        "package_name", entry.packageName
                );
                result.putString("op", "selected");
                // The chosen package name goes to the parent fragment manager under the key
                // app_list_result with op set to selected, so a listener registered there for that
                // key receives it.
                fragment.getParentFragmentManager().setFragmentResult(
                        "app_list_result", result);
                // The picker closes only after the result has been published.
                fragment.getParentFragmentManager().popBackStack();
                return;
            }
            case 1: {
                DrawerItemHolder holder = (DrawerItemHolder) target;
                HttpListAdapter adapter = holder.adapter;
                ItemList list = (ItemList) adapter.items;
                int pos = holder.getPosition();
                if (pos == -1) return;
                // adapter.selected is the highlighted category; its label is looked up in
                // list.keys to find the row to redraw, so keys must follow row order.
                InterceptorCategory category = ((InterceptorCategory)
                        adapter.selected);
                int current = list.keys.indexOf(category.label);
                // If the current label is not among the keys, the click is ignored and the
                // selection stays as it was.
                if (current == -1) return;
                InterceptorItem item = (InterceptorItem) list.get(pos);
                InterceptorCategory newSelected = item.interceptor;
                category = item.interceptor;
                adapter.selected = newSelected;
                // Redrawing both the old and the new row moves the highlight; clicking the
                // selected row makes current equal pos, and that row is simply redrawn twice.
                adapter.notifyItemChanged(current);
                adapter.notifyItemChanged(pos);
                MainActivity activity = (MainActivity) adapter.sourceList;
                // The screen is swapped only when a different item is chosen; clicking the current
                // item just redraws rows and leaves the drawer open.
                if (activity.currentItem != item) {
                    // Popping first means drawer-chosen screens replace one another on the back
                    // stack instead of piling up.
                    activity.getSupportFragmentManager().popBackStack();
                    FragmentManager fragmentManager =
                            activity.getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.setReorderingAllowed(true);
                    // The new fragment is built from category.handlerClass with no arguments,
                    // tagged with category.label, and its back-stack entry uses the same label.
                    ft.replace(R.id.main_container,
                            category.handlerClass, null, category.label);
                    ft.addToBackStack(category.label);
                    ft.commit();
                    activity.currentItem = item;
                    DrawerLayout drawerLayout = (DrawerLayout) activity.binding.drawerLayout;
                    // A layout without a start drawer throws IllegalArgumentException here.
                    drawerLayout.closeDrawer(GravityCompat.START);
                    // The chosen category is stored in the cached AppListEntry and written back
                    // through cacheInstance.
                    AppListEntry state = CompatUtils.getCachedInstance();
                    state.type = category;
                    CompatUtils.cacheInstance(state);
                    System.gc();
                }
                return;
            }
            case 2: {
                ((O0Oo0O0O_2) target).oOOooOo0();
                throw null;
            }
            case 3: {
                TextHolder holder = (TextHolder) target;
                FilterAdapter adapter = holder.adapter;

                int pos = holder.getPosition();
                if (pos == -1) return;

                List<ContentType> source =
                        (List<ContentType>) adapter.source;
                HashSet<ContentType>
                        items = (HashSet<ContentType>) adapter.itemStore;

                ContentType item = (source).get(pos);
                // The set holds ALL alone or only chosen types. From {ALL}, clicking type X
                // removes ALL because the size is 1, giving {X}. Clicking X again empties the set,
                // so ALL is put back. Row 0 is redrawn whenever ALL changes, so ALL is expected at
                // position 0.
                if (items.contains(item)) {
                    items.remove(item);
                    if (items.isEmpty()) {
                        items.add(ContentType.ALL);
                        adapter.notifyItemChanged(0);
                    }
                } else {
                    // A size of 1 is taken to mean the set holds only ALL.
                    if (items.size() == 1) {
                        items.remove(ContentType.ALL);
                        adapter.notifyItemChanged(0);
                    }
                    items.add(item);
                }

                adapter.notifyItemChanged(pos);
                SessionActions actions =
                        (SessionActions) adapter.callback;
                // With no callback the set still changes, but no filter is updated and no list is
                // refreshed.
                if (actions != null) {
                    SessionFilterHost host = actions.host;
                    // The adapter's own set is handed to the filter, so later toggles change the
                    // filter through the same reference.
                    host.filter.contentTypes = items;
                    Set<?> mapped = (Set<?>) items.stream().map(type -> type.id).collect(Collectors.toSet());
                    // Refreshing applies the new content-type filter to the session list.
                    host.sessionList.refresh();
                }
                return;
            }
            case 4: {
                ActionViewHolder holder = (ActionViewHolder) (target);
                FilterAdapter adapter = holder.adapter;

                int pos = holder.getPosition();
                if (pos == -1) return;

                List<HttpMethod>
                        source = (List<HttpMethod>) adapter.source;
                HashSet<HttpMethod>
                        items = (HashSet<HttpMethod>) adapter.itemStore;

                HttpMethod item = (source).get(pos);
                // Same toggling rule as the content-type filter, applied to HTTP methods with
                // HttpMethod.ALL as the fallback entry.
                if (items.contains(item)) {
                    items.remove(item);
                    if (items.isEmpty()) {
                        items.add(HttpMethod.ALL);
                        adapter.notifyItemChanged(0);
                    }
                } else {
                    if (items.size() == 1) {
                        items.remove(HttpMethod.ALL);
                        adapter.notifyItemChanged(0);
                    }
                    items.add(item);
                }

                adapter.notifyItemChanged(pos);
                SessionActions actions =
                        (SessionActions) adapter.callback;
                if (actions != null) {
                    SessionFilterHost host = actions.host;
                    // The filter shares this set, as with content types, and the refresh below
                    // applies it.
                    host.filter.methods = items;
                    Set<?> mapped = (Set<?>) items.stream().map(HttpMethod::name).collect(Collectors.toSet());
                    host.sessionList.refresh();
                }
                return;
            }
            case 5: {
                RegexRuleViewHolder holder = (RegexRuleViewHolder) target;
                int pos = holder.getPosition();
                if (pos == -1) return;
                FilterAdapter adapter = holder.adapter;
                {
                    RuleFragment fragment = (RuleFragment) adapter.callback;
                    RegexRule
                            item = ((RegexRule)
                            ((ItemList) adapter.itemStore).get(pos));
                    Bundle arguments = new Bundle();
                    if (item != null) {
                        try {
                            // The rule is serialized to JSON with the shared mapper and passed
                            // under the key regex_rule for the editor to read.
                            arguments.putString("regex_rule",
                                    MessageBus.mapper
                                            .toJson(item));
                        } catch (SerializationException ignore) {
                            // the editor opens without a preset rule
                        }
                    }
                    Fragment openFragment =
                            new RegexRuleFragment();
                    openFragment.setArguments(arguments);
                    FragmentManager fragmentManager = fragment.getParentFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.setReorderingAllowed(true);
                    // add rather than replace keeps the rule list in place beneath the editor, and
                    // the entry named regex_rule lets Back remove only the editor.
                    ft.add(R.id.http_container, openFragment, "regex_rule");
                    ft.addToBackStack("regex_rule");
                    ft.commit();
                }
                return;
            }
            case 6: {
                RuleViewHolder holder = (RuleViewHolder) target;
                int pos = holder.getPosition();
                if (pos == -1) {
                    return;
                }
                FilterAdapter adapter = holder.adapter;
                RulesFragment ctx = (RulesFragment) adapter.callback;
                Rule item = (Rule) ((ItemList) adapter.itemStore).get(pos);
                // Opening the rule editor for this item is left to RulesFragment.
                ctx.openRuleEditor(item);
                return;
            }
            case 7: {
                MainActivity activity = (MainActivity) target;
                DrawerLayout drawerLayout = (DrawerLayout) activity.binding.drawerLayout;
                // A layout without a start drawer throws IllegalArgumentException here.
                drawerLayout.openDrawer(GravityCompat.START);
                return;
            }
            case 8: {
                AdapterViewHolder holder = (AdapterViewHolder) (target);
                // The existing text is cleared in place and the holder is notified; both steps are
                // skipped when there is no edit text.
                if (holder.editText != null) {
                    if (holder.editText.getText() != null) {
                        holder.editText.getText().clear();
                    }
                    holder.notifyChange();
                }
                return;
            }
            case 9: {
                ((FadeView) target).fade();
                return;
            }
            case 10: {
                PasswordToggleHolder holder = (PasswordToggleHolder) (target);
                if (holder.textView != null) {
                    // The cursor position is saved before the transformation method changes and
                    // restored afterwards if it was non-negative, so toggling does not move the
                    // cursor.
                    int start = holder.textView.getSelectionEnd();
                    // Masked text becomes plain, and anything else becomes masked, so the first
                    // click on an unmasked field hides its text.
                    if ((holder.textView != null) && holder.textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        holder.textView.setTransformationMethod(null);
                    } else {
                        holder.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (start >= 0) {
                        holder.textView.setSelection(start);
                    }
                    holder.notifyChange();
                }
                return;
            }
            default: {
                ((HttpFragment) target).getParentFragmentManager().popBackStack();
                return;
            }
        }
    }
}
