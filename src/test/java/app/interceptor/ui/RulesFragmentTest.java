package app.interceptor.ui;

import static com.tellalia.httpinterceptor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvivik.xremoteprefs.RemotePreferences;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.Screens;
import com.tellalia.httpinterceptor.models.Rule;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.ui.InterceptorCategory;

/** The rules of the app picked at the start: their order, the enable switch and dragging. */
@RunWith(RobolectricTestRunner.class)
public class RulesFragmentTest {
    private static final String PACKAGE = "com.example.shop";

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void twoStoredRules() throws InterruptedException {
        Screens.install(PACKAGE);
        // Stored out of order: the list follows ord, not the order of writing.
        Screens.storeRule(PACKAGE, "second", 1, null);
        Screens.storeRule(PACKAGE, "first", 0, null);
        activity = Screens.startAndPick("shop");
        assertTrue(Screens.shown(activity, R.id.main_container) instanceof RulesFragment);
        list = activity.findViewById(R.id.rule_list);
    }

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String nameAt(int position) {
        return ((TextView) row(position).findViewById(R.id.rule_name)).getText().toString();
    }

    @Test
    public void listShowsTheRulesInOrderAndTheSwitchSavesARule() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("first", nameAt(0));
        assertEquals("second", nameAt(1));

        ((CompoundButton) row(0).findViewById(R.id.rule_enabled_switch)).setChecked(false);
        idle();
        List<Rule> rules = Screens.storedRules(PACKAGE);
        assertFalse(rules.get(0).isEnabled());
        assertTrue(rules.get(1).isEnabled());
        // The app's rules are published where the hook side reads them.
        String published = RuntimeEnvironment.getApplication()
                .getSharedPreferences(RemotePreferences.NAME, Context.MODE_PRIVATE).getString(PACKAGE, "");
        assertTrue(published, published.contains("\"enabled\":false"));
    }

    /** Touches the list at one point and moves to another; a held touch picks the row up first. */
    private void gesture(float x, float y, float toX, float toY, boolean hold) {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            idle();
        }
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    @Test
    public void draggingARuleDownStoresTheNewOrder() {
        View first = row(0);
        View second = row(1);
        float x = first.getWidth() / 2f;
        float from = first.getTop() + first.getHeight() / 2f;
        // Past the second row's bottom by a little: far enough to swap, short of the list's edge.
        gesture(x, from, x, from + second.getBottom() - first.getBottom() + 4, true);

        List<Rule> rules = Screens.storedRules(PACKAGE);
        assertEquals("second", rules.get(0).getName());
        assertEquals("first", rules.get(1).getName());
    }

    @Test
    public void swipingARuleAsideRemovesIt() {
        View first = row(0);
        float y = first.getTop() + first.getHeight() / 2f;
        gesture(first.getWidth() * 0.1f, y, first.getWidth() * 0.9f, y, false);

        assertEquals(1, list.getAdapter().getItemCount());
        List<Rule> rules = Screens.storedRules(PACKAGE);
        assertEquals(1, rules.size());
        assertEquals("second", rules.get(0).getName());
    }

    @Test
    public void backArrowOnTheBaseScreenLeavesTheApp() {
        // The rules of a picked app open as a base screen: nothing is under them to go back to.
        activity.findViewById(R.id.back_button).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReusedRowShowsNoCodeForARuleWithout() {
        for (int ord = 2; ord < 12; ord++) {
            Screens.storeRule(PACKAGE, "rule " + ord, ord, ord % 2 == 0 ? 404 : null);
        }
        activity.showCategory(InterceptorCategory.RULES);
        idle();
        list = activity.findViewById(R.id.rule_list);
        // Rows scrolled out of a short list are bound again to other rules.
        for (int position = 0; position < 12; position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 150);
            String code = ((TextView) row(position).findViewById(R.id.code)).getText().toString();
            assertEquals(nameAt(position), position >= 2 && position % 2 == 0 ? "404" : "", code);
        }
    }
}
