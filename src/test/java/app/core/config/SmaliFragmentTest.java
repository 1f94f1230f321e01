package app.core.config;

import static com.tellalia.httpinterceptor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.batch.CompletionItem;
import app.batch.EventBatcher;
import app.smali.completion.SmaliCompletionProvider;
import text.CursorPosition;
import text.EditorBuffer;
import text.LineTable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** One class of the picked app in the smali editor: edit, save, the Java view, reopening. */
@RunWith(RobolectricTestRunner.class)
public class SmaliFragmentTest {
    private static final String PACKAGE = "com.example.shop";

    private MainActivity activity;

    @Before
    public void openCart() throws Exception {
        Screens.installWithClasses(PACKAGE, DexScreenTest.CART, DexScreenTest.ITEM);
        activity = Screens.startAndPick("shop");
        DexScreenTest.openDex(activity);
        openCartFromTheList();
    }

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    private void openCartFromTheList() throws InterruptedException {
        Screens.laidOut(DexScreenTest.classList(activity)).findViewHolderForAdapterPosition(0).itemView.performClick();
        DexScreenTest.shownSmali(activity);
    }

    private Editable smali() {
        return ((EditText) activity.findViewById(R.id.smali_code)).getText();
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
        Screens.await(500, () -> java.getText().length() > 0);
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

    private void menu(int item) {
        activity.findViewById(R.id.smali_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** Types over a text and saves, so that the class's source is the saved text. */
    private String saveOver(String old, String replacement) {
        typeOver(old, replacement);
        activity.findViewById(R.id.save_smali).performClick();
        return smali().toString();
    }

    @Test
    public void shareOffersTheClassSmaliAsSavedAsAFile() throws IOException {
        String shown = saveOver("\"hello\"", "\"bye\"");
        menu(R.id.share_smali);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", file.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(file)) {
            assertEquals(shown, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void exportWritesTheSavedSmaliIntoTheChosenDocument() throws Exception {
        String shown = saveOver("\"hello\"", "\"bye\"");
        menu(R.id.export_smali);
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        File document = new File(activity.getCacheDir(), "chosen.smali");
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        Screens.await(200, () -> document.length() >= shown.length());
        assertEquals(shown, new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void typingPartOfAnInstructionLetterByLetterOffersItAndThePickCompletesIt() {
        EditText editor = activity.findViewById(R.id.smali_code);
        editor.setSelection(editor.length());
        editor.getText().insert(editor.getSelectionStart(), "\n    ");
        for (char letter : "const-s".toCharArray()) {
            editor.getText().insert(editor.getSelectionStart(), String.valueOf(letter));
            idle();
        }
        ListPopupWindow offered = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertEquals(1, offered.getListView().getAdapter().getCount());
        assertEquals("const-string", offered.getListView().getAdapter().getItem(0));

        offered.getListView().performItemClick(null, 0, 0);
        assertTrue(smali().toString().endsWith("\n    const-string"));
        assertFalse(offered.isShowing());
    }

    @Test
    public void aCursorPastTheLineEndCompletesTheWordBeforeIt() {
        EventBatcher publisher = new EventBatcher(new Handler(Looper.getMainLooper()), () -> { });
        new SmaliCompletionProvider(null, null, null, 0).requireAutoComplete(
                new EditorBuffer(new LineTable("    const-s")), new CursorPosition(0, 20), publisher);
        assertEquals("const-string", ((CompletionItem) publisher.items.get(0)).label);
    }
}
