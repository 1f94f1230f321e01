package app.core.config;

import static com.tellalia.httpinterceptor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.Screens;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** One class of the picked app in the smali editor: edit, save, the Java view, reopening. */
@RunWith(RobolectricTestRunner.class)
public class SmaliFragmentTest {
    private static final String PACKAGE = "com.example.shop";

    private MainActivity activity;

    @Before
    public void openCart() throws Exception {
        Screens.installWithClasses(PACKAGE, DexScreenTest.CART, DexScreenTest.ITEM);
        activity = Screens.startAndPick("shop");
        RecyclerView drawer = activity.findViewById(R.id.drawer_list);
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        openCartFromTheList();
    }

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    private void openCartFromTheList() throws InterruptedException {
        RecyclerView classes = activity.findViewById(R.id.class_list);
        for (int i = 0; i < 200 && classes.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Screens.laidOut(classes).findViewHolderForAdapterPosition(0).itemView.performClick();
        DexScreenTest.shownSmali(activity);
    }

    private Editable smali() {
        return ((android.widget.EditText) activity.findViewById(R.id.smali_code)).getText();
    }

    /** Types over the first occurrence of a text, as a user's edit. */
    private void typeOver(String old, String replacement) {
        int at = smali().toString().indexOf(old);
        smali().replace(at, at + old.length(), replacement);
    }

    private static File editsFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "dex_edits/" + PACKAGE + ".json");
    }

    @Test
    public void anEditIsSavedShownAsJavaAndKeptAfterARestart() throws InterruptedException {
        View save = activity.findViewById(R.id.save_smali);
        assertFalse(save.isEnabled());
        typeOver("\"hello\"", "\"bye\"");
        assertTrue(save.isEnabled());
        save.performClick();
        assertFalse(save.isEnabled());

        activity.findViewById(R.id.btn_java).performClick();
        TextView java = activity.findViewById(R.id.java_code);
        for (int i = 0; i < 500 && java.getText().length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(java.getText().toString(), java.getText().toString().contains("return \"bye\";"));
        assertEquals(View.VISIBLE, java.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.smali_code).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_bar).getVisibility());

        activity.findViewById(R.id.close).performClick();
        idle();
        openCartFromTheList();
        assertTrue(smali().toString().contains("const-string v0, \"bye\""));

        // A new start of the app: its edits come back from its file.
        Screens.closeDatabase();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        activity = Screens.start();
        assertTrue(Screens.shown(activity, R.id.main_container) instanceof DexInterceptorFragment);
        openCartFromTheList();
        assertTrue(smali().toString().contains("const-string v0, \"bye\""));
    }

    @Test
    public void aSyntaxErrorShowsWhereItIsAndStoresNothing() {
        typeOver("v0, \"hello\"", "v0 \"hello\"");
        String typed = smali().toString();
        String line = typed.lines().filter(l -> l.contains("const-string")).findFirst().get();
        int number = typed.lines().toList().indexOf(line) + 1;

        activity.findViewById(R.id.save_smali).performClick();
        assertEquals("[" + number + "," + line.indexOf('"') + "] missing COMMA", ShadowToast.getTextOfLatestToast());
        assertEquals(typed, smali().toString());
        assertFalse(editsFile().exists());
        DexInterceptorFragment dex = (DexInterceptorFragment) Screens.shown(activity, R.id.main_container);
        assertTrue(dex.editCache.isEmpty());
    }
}
