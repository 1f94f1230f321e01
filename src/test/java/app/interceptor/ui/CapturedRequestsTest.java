package app.interceptor.ui;

import static com.tellalia.httpinterceptor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.Screens;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;
import com.tellalia.httpinterceptor.ui.custom.FastJsonTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.model.ContentType;
import app.model.HttpMethod;
import app.ui.adapter.FilterAdapter;

/** The captured requests of the app picked at the start, their chips and one request opened. */
@RunWith(RobolectricTestRunner.class)
public class CapturedRequestsTest {
    private static final String PACKAGE = "com.example.shop";

    private MainActivity activity;
    private RecyclerView sessions;

    @Before
    public void threeCapturedRequests() throws Exception {
        // The hook side writes the rows; the POST's request body waits in its file under http_data.
        File body = new File(RuntimeEnvironment.getApplication().getFilesDir(), "http_data/r3-request");
        body.getParentFile().mkdirs();
        Files.write(body.toPath(), "{\"qty\":2}".getBytes(StandardCharsets.UTF_8));
        capture("r1", HttpMethod.GET, "https://shop.example/items", null);
        capture("r2", HttpMethod.GET, "https://shop.example/cart", null);
        capture("r3", HttpMethod.POST, "https://shop.example/cart", body.getPath());

        Screens.install(PACKAGE);
        activity = Screens.startAndPick("shop");
        RecyclerView drawer = activity.findViewById(R.id.drawer_list);
        drawer.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(Screens.shown(activity, R.id.main_container) instanceof SessionFilterHost);
        sessions = activity.findViewById(R.id.session_list);
    }

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    private static void capture(String id, HttpMethod method, String uri, String requestBodyPath) {
        App.database.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO http_requests (id, ts, method,"
                        + " packageName, contentTypeEnum, uri, reqHeaders, requestBodyPath, code, success, cached)"
                        + " VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {id, 1000L, method.id, PACKAGE, ContentType.JSON.id, uri,
                        "{\"Content-Type\":\"application/json\"}", requestBodyPath, 200, 1, 0});
    }

    /** Clicks the chip of the method in the method chips' row. */
    private void chip(HttpMethod method) {
        RecyclerView chips = activity.findViewById(R.id.method_chips);
        int position = ((List<?>) ((FilterAdapter) chips.getAdapter()).source).indexOf(method);
        chips.scrollToPosition(position);
        idle();
        chips.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void theMethodChipNarrowsTheList() {
        assertEquals(3, sessions.getAdapter().getItemCount());
        chip(HttpMethod.POST);
        assertEquals(1, sessions.getAdapter().getItemCount());
        chip(HttpMethod.GET);
        assertEquals(3, sessions.getAdapter().getItemCount());
        chip(HttpMethod.POST);
        assertEquals(2, sessions.getAdapter().getItemCount());
    }

    @Test
    public void anOpenedRequestShowsItsSectionsAndCopiesAsCurl() {
        chip(HttpMethod.POST);
        sessions.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        View request = activity.findViewById(R.id.http_container);
        // Overview, request headers and the request body read from its file.
        RecyclerView sections = request.findViewById(R.id.section_list);
        assertEquals(3, sections.getAdapter().getItemCount());
        sections.scrollToPosition(2);
        idle();
        View bodySection = sections.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Request body", ((TextView) bodySection.findViewById(R.id.title)).getText().toString());
        assertTrue(((FastJsonTextView) bodySection.findViewById(R.id.response_body)).text.contains("\"qty\""));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        bodySection.findViewById(R.id.copy_btn).performClick();
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("\"qty\" : 2"));
        bodySection.findViewById(R.id.header).performClick();
        idle();
        // A click on its header folds the section.
        assertEquals(View.GONE, sections.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.expandContainer)
                .getVisibility());

        request.findViewById(R.id.http_fragment_menu_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.copy_curl_unix_menu_item));
        assertEquals("curl -X POST 'https://shop.example/cart' -H 'Content-Type: application/json'"
                + " --data-raw '{\"qty\":2}'", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        request.findViewById(R.id.btnClose).performClick();
        idle();
        assertNull(Screens.shown(activity, R.id.http_container));
    }
}
