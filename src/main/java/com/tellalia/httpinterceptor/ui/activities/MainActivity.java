/*
 * Hosts every screen of the app in one activity: it picks a starting category from the cached app
 * entry, shows that category's fragment as the base of main_container and keeps the drawer
 * highlight in step with the base fragment shown. Picking an app arrives as a fragment result,
 * which stores the package in the cached entry, updates the bar and then opens the rules screen
 * after the picker's own back has run. Fragments are tied to categories through their tag, which
 * showCategory sets to the category label.
 */
package com.tellalia.httpinterceptor.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.AppListEntry;

import app.support2.CompatUtils;
import app.ui.ClickDispatcher;
import app.ui.HttpListAdapter;
import app.ui.InterceptorCategory;
import app.ui.InterceptorItem;
import collections.ItemList;

/**
 * The app's one activity: the screen of the chosen drawer category in main_container, the detail
 * and editor screens added on top in http_container, the drawer of the categories and the bar
 * with the menu button and the selected app.
 */
public class MainActivity extends AppCompatActivity {

    /** The views of the activity's layout. */
    public static final class Views {
        public DrawerLayout drawerLayout;
        public RecyclerView drawerList;
        public View bottomBar;
        public TextView selectedApp;
    }

    public Views binding;
    public InterceptorItem currentItem;
    public HttpListAdapter drawerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        binding = new Views();
        binding.drawerLayout = findViewById(R.id.drawer_layout);
        binding.drawerList = findViewById(R.id.drawer_list);
        binding.bottomBar = findViewById(R.id.bottom_bar);
        binding.selectedApp = findViewById(R.id.selected_app);
        findViewById(R.id.menu_button).setOnClickListener(new ClickDispatcher(7, this));

        // A missing category also falls back to APPS, not only a missing package.
        AppListEntry state = CompatUtils.getCachedInstance();
        // Without a selected app the screens of one app have nothing to show: start in the picker.
        InterceptorCategory start = state.packageName == null || state.type == null
                ? InterceptorCategory.APPS : state.type;
        drawerAdapter = new HttpListAdapter(this, start);
        binding.drawerList.setLayoutManager(new LinearLayoutManager(this));
        binding.drawerList.setAdapter(drawerAdapter);
        showSelectedApp();

        FragmentManager fragments = getSupportFragmentManager();
        // The listener is tied to this activity's lifecycle, so it is dropped on destroy and
        // registered again by the next onCreate; only a result whose op is selected changes
        // anything.
        fragments.setFragmentResultListener("app_list_result", this, (key, result) -> {
            if ("selected".equals(result.getString("op"))) {
                AppListEntry entry = CompatUtils.getCachedInstance();
                // The entry is read again and written back with only the package changed, so its
                // other fields, such as the category, are kept.
                entry.packageName = result.getString("package_name");
                CompatUtils.cacheInstance(entry);
                showSelectedApp();
                // The picker goes back right after it answers; the rules of the new app open then.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Settles transactions still pending, such as the picker's own back, before
                    // the back stack is cleared and the rules screen is put in.
                    fragments.executePendingTransactions();
                    showCategory(InterceptorCategory.RULES);
                });
            }
        });
        // After back the drawer follows the category screen that is shown again.
        fragments.addOnBackStackChangedListener(() -> {
            Fragment shown = fragments.findFragmentById(R.id.main_container);
            // A fragment without a tag, or with a tag that is no category's label, leaves the
            // selection as it was.
            if (shown != null && shown.getTag() != null) {
                for (InterceptorCategory category : InterceptorCategory.values()) {
                    if (category.label.equals(shown.getTag())) select(category);
                }
            }
        });
        // On re-creation the fragment manager restores the shown fragments itself, so only a fresh
        // start opens the first category.
        if (savedInstanceState == null) {
            showCategory(start);
        }
    }

    /** Opens a category as the base screen, with no back-stack entry under it. */
    public void showCategory(InterceptorCategory category) {
        FragmentManager fragments = getSupportFragmentManager();
        // Popping with a null name and INCLUSIVE clears the whole back stack, so the category
        // becomes the bottom screen and back leaves the activity.
        fragments.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The label doubles as the fragment tag, which the back stack listener in onCreate uses to
        // find the category again.
        fragments.beginTransaction().setReorderingAllowed(true)
                .replace(R.id.main_container, category.handlerClass, null, category.label)
                .commit();
        select(category);
    }

    /** Makes a category the drawer's current item and highlights its row. */
    private void select(InterceptorCategory category) {
        // The drawer row is found by the label's position in the list's keys, so every category's
        // label must be among them.
        ItemList items = (ItemList) drawerAdapter.items;
        currentItem = (InterceptorItem) items.get(items.keys.indexOf(category.label));
        drawerAdapter.selected = category;
        // Redraws every row, so the old highlight is cleared as well as the new one drawn.
        drawerAdapter.notifyDataSetChanged();
    }

    private void showSelectedApp() {
        // The stored entry, not getAppPackageName, which falls back to this app's own package.
        String packageName = CompatUtils.getCachedInstance().packageName;
        binding.selectedApp.setText(packageName == null ? getString(R.string.no_app_selected) : packageName);
    }

    /** Shows or hides the bar and unlocks or locks the drawer with it. */
    public static void setBottomBarVisible(Activity activity, boolean visible) {
        if (!(activity instanceof MainActivity)) {
            return;
        }
        MainActivity main = (MainActivity) activity;
        main.binding.bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // With the bar hidden the drawer is locked closed, so it cannot be swiped open either.
        main.binding.drawerLayout.setDrawerLockMode(visible
                ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
