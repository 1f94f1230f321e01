/*
 * Robolectric tests of the main activity's navigation: switching screens from the drawer and going
 * back, picking an app from the searchable list, and the dex screen with no app chosen. Each test
 * starts the activity through Screens. It calls idle() after every click or text change, before
 * checking what main_container or a list shows, and closeDatabase runs after each test.
 */
package com.tellalia.httpinterceptor.ui.activities;

import static com.tellalia.httpinterceptor.Screens.apps;
import static com.tellalia.httpinterceptor.Screens.idle;
import static com.tellalia.httpinterceptor.Screens.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.interceptor.ui.RulesFragment;
import app.interceptor.ui.SessionFilterHost;
import app.support2.CompatUtils;
import app.tabs.AppListFragment;
import app.ui.InterceptorCategory;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void closeDatabase() {
        // JUnit runs this after every test, a failed one included.
        Screens.closeDatabase();
    }

    private static Fragment shown(MainActivity activity) {
        return Screens.shown(activity, R.id.main_container);
    }

    @Test
    public void drawerSwitchesScreensAndBackReturns() {
        MainActivity activity = Screens.start();
        assertTrue(shown(activity) instanceof AppListFragment);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // The rows below are clicked through their view holders, which RecyclerView returns only
        // for rows it has laid out, and otherwise gives null.
        activity.findViewById(R.id.menu_button).performClick();
        idle();

        RecyclerView rows = activity.findViewById(R.id.drawer_list);
        // Row 0 opens the session screen, row 1 the rules and row 2 the dex screen; a pick also
        // closes the drawer.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(shown(activity) instanceof SessionFilterHost);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(shown(activity) instanceof RulesFragment);

        // One back leaves the rules for the app list, not for the session screen opened before
        // them.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof AppListFragment);
        // The drawer follows the screen shown after back, so its Rules row opens the rules again.
        assertEquals(InterceptorCategory.APPS, activity.currentItem.interceptor);
        // This line and the one above read non-private fields of MainActivity and of its drawer
        // adapter, so narrowing their access breaks this test.
        assertEquals(InterceptorCategory.APPS, activity.drawerAdapter.selected);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(shown(activity) instanceof RulesFragment);
    }

    @Test
    public void pickingAnAppSelectsItAndOpensItsRules() throws InterruptedException {
        install("com.example.shop");
        install("org.sample.news");
        // The search leaves the second app alone in the first row.
        MainActivity activity = Screens.startAndPick("NEWS");
        // The pick is read back through CompatUtils, and the rules screen replaces the list.
        assertEquals("org.sample.news", CompatUtils.getAppPackageName());
        assertTrue(shown(activity) instanceof RulesFragment);
    }

    @Test
    public void searchThatMatchesNothingShowsNoAppsUntilErased() throws InterruptedException {
        install("com.example.shop");
        MainActivity activity = Screens.start();
        RecyclerView list = apps(activity);
        // Counted first, so the later checks hold whatever number of apps the list shows.
        int all = list.getAdapter().getItemCount();

        // The search field is used only after the list's search button has been clicked.
        activity.findViewById(R.id.app_list_search).performClick();
        EditText field = activity.findViewById(R.id.search_field);
        field.setText("no such app");
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // Erased, the search shows every app again; the same word again filters again.
        field.setText("");
        idle();
        assertEquals(all, list.getAdapter().getItemCount());
        field.setText("no such app");
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void dexScreenWithoutASelectedAppSaysSo() {
        MainActivity activity = Screens.start();
        RecyclerView rows = activity.findViewById(R.id.drawer_list);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals("No app selected", ((TextView) activity.findViewById(R.id.dex_status)).getText().toString());
        // No adapter at all, rather than an empty one, is the expected state.
        assertNull(((RecyclerView) activity.findViewById(R.id.class_list)).getAdapter());
    }
}
