package app.core.config;

import static com.tellalia.httpinterceptor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.Screens;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The DEX screen of the app picked at the start: its classes, and one class's smali. */
@RunWith(RobolectricTestRunner.class)
public class DexScreenTest {
    private static final String PACKAGE = "com.example.shop";
    static final String CART = ".class public Lcom/example/shop/Cart;\n.super Ljava/lang/Object;\n\n"
            + ".method public static greeting()Ljava/lang/String;\n    .registers 1\n"
            + "    const-string v0, \"hello\"\n    return-object v0\n.end method\n";
    static final String ITEM = ".class public Lcom/example/shop/Item;\n.super Ljava/lang/Object;\n\n"
            + ".field public name:Ljava/lang/String;\n";

    private MainActivity activity;
    private RecyclerView classes;

    @Before
    public void openDexOfPickedApp() throws Exception {
        Screens.installWithClasses(PACKAGE, CART, ITEM);
        activity = Screens.startAndPick("shop");
        classes = openDex(activity);
    }

    /** Opens DEX from the drawer and gives its list of classes. */
    static RecyclerView openDex(MainActivity activity) throws InterruptedException {
        RecyclerView drawer = activity.findViewById(R.id.drawer_list);
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        return classList(activity);
    }

    /** The DEX screen's list, once the class index has arrived. */
    static RecyclerView classList(MainActivity activity) throws InterruptedException {
        RecyclerView classes = activity.findViewById(R.id.class_list);
        Screens.await(200, () -> classes.getAdapter() != null);
        return classes;
    }

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    static String shownSmali(MainActivity activity) throws InterruptedException {
        Screens.await(200, () -> activity.findViewById(R.id.smali_code) != null
                && ((TextView) activity.findViewById(R.id.smali_code)).getText().length() > 0);
        return ((TextView) activity.findViewById(R.id.smali_code)).getText().toString();
    }

    private String rowText(int position) {
        return ((TextView) Screens.laidOut(classes).findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void listsTheClassesAndOpensOnesSmali() throws InterruptedException {
        assertEquals(2, classes.getAdapter().getItemCount());
        assertEquals("Lcom/example/shop/Cart;", rowText(0));
        assertEquals("Lcom/example/shop/Item;", rowText(1));

        classes.findViewHolderForAdapterPosition(0).itemView.performClick();
        String smali = shownSmali(activity);
        assertTrue(smali, smali.startsWith(".class public Lcom/example/shop/Cart;"));
        assertTrue(smali, smali.contains(".method public static greeting()Ljava/lang/String;"));
        assertTrue(smali, smali.contains("const-string v0, \"hello\""));
        assertEquals("Lcom/example/shop/Cart;", ((TextView) activity.findViewById(R.id.descriptor)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());

        activity.findViewById(R.id.close).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("smali"));
        assertTrue(classes.isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void aClassThatNoIndexHoldsIsNotFound() throws InterruptedException {
        DexInterceptorFragment dex = (DexInterceptorFragment) Screens.shown(activity, R.id.main_container);
        dex.openClass("Lcom/example/shop/Missing;");
        Screens.await(200, () -> ShadowToast.getLatestToast() != null);
        assertEquals("Descriptor not found", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("smali"));
    }
}
