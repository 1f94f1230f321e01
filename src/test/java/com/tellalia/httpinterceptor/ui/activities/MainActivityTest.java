package com.tellalia.httpinterceptor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.interceptor.ui.RulesFragment;
import app.interceptor.ui.SessionFilterHost;
import app.support2.CompatUtils;
import app.tabs.AppListFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void closeDatabase() {
        App.database.close();
        App.database = null;
        CompatUtils.cachedInstance = null;
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits for the worker thread's app list to arrive on the main thread. */
    private static RecyclerView apps(MainActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.app_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            idle();
        }
        return list;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void drawerSwitchesScreensAndBackReturns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof AppListFragment);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        activity.findViewById(R.id.menu_button).performClick();
        idle();

        RecyclerView rows = activity.findViewById(R.id.drawer_list);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(shown(activity) instanceof SessionFilterHost);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(shown(activity) instanceof RulesFragment);

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(shown(activity) instanceof RulesFragment);
    }

    @Test
    public void pickingAnAppSelectsItAndOpensItsRules() throws InterruptedException {
        install("com.example.shop");
        install("org.sample.news");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = apps(activity);

        activity.findViewById(R.id.app_list_search).performClick();
        ((EditText) activity.findViewById(R.id.search_field)).setText("SHOP");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("com.example.shop", CompatUtils.getAppPackageName());
        assertTrue(shown(activity) instanceof RulesFragment);
    }

    @Test
    public void searchThatMatchesNothingShowsNoApps() throws InterruptedException {
        install("com.example.shop");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = apps(activity);

        activity.findViewById(R.id.app_list_search).performClick();
        ((EditText) activity.findViewById(R.id.search_field)).setText("no such app");
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
