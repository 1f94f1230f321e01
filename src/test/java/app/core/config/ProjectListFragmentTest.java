package app.core.config;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import static com.tellalia.httpinterceptor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.Screens;
import com.tellalia.httpinterceptor.models.AndroidProject;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import app.config.DatabaseQueryTask;
import app.config.ProjectInsertAdapter;

/** The projects of the picked app, opened on top: the list, add with its refusals, rename, close. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListFragmentTest {
    private static final String PACKAGE = "com.example.shop";

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openOnTopWithTwoProjects() throws InterruptedException {
        Screens.install(PACKAGE);
        activity = Screens.startAndPick("shop");
        store("first", 200);
        store("second", 100);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.http_container, ProjectListFragment.class, null, "projects")
                .addToBackStack("projects")
                .commit();
        idle();
        list = activity.findViewById(R.id.project_list);
    }

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    private static void store(String name, long lastSelectedTime) {
        AndroidProject project = new AndroidProject();
        project.uuid = name + "-uuid";
        project.packageName = PACKAGE;
        project.projectName = name;
        project.lastSelectedTime = lastSelectedTime;
        project.dateCreate = lastSelectedTime == 200 ? 1 : 2;
        DBUtil.performBlocking(App.database, false, true, connection -> {
            new ProjectInsertAdapter().insert(connection, project);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static List<AndroidProject> stored() {
        return (List<AndroidProject>) DBUtil.performBlocking(App.database, true, false, new DatabaseQueryTask(PACKAGE, 1));
    }

    private View row(int position) {
        return Screens.laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private String nameAt(int position) {
        return ((TextView) row(position).findViewById(R.id.project_name)).getText().toString();
    }

    /** Types a name into the open name dialog and presses OK; gives the dialog. */
    private static AlertDialog answer(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private static CharSequence error(AlertDialog dialog) {
        return ((EditText) shadowOf(dialog).getView()).getError();
    }

    @Test
    public void listsTheProjectsAddsOneAndRefusesABlankOrUsedName() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("first", nameAt(0));
        assertEquals("second", nameAt(1));
        assertTrue(row(0).isSelected());
        assertFalse(row(1).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());

        activity.findViewById(R.id.add_project).performClick();
        AlertDialog dialog = answer("  ");
        assertEquals("Set project name", error(dialog).toString());
        answer("second");
        assertEquals("A project of this app has this name", error(dialog).toString());
        assertTrue(dialog.isShowing());
        assertEquals(2, stored().size());

        answer("third");
        assertFalse(dialog.isShowing());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("third", nameAt(2));
        AndroidProject added = stored().get(2);
        assertEquals(PACKAGE, added.packageName);
        assertTrue(added.projectPath.endsWith("projects/" + added.uuid));

        activity.findViewById(R.id.app_list_close).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("projects"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void aRowClickSelectsItsProjectAndRenameChangesItsName() {
        row(1).performClick();
        assertTrue(row(1).isSelected());
        assertFalse(row(0).isSelected());
        assertTrue(stored().get(1).lastSelectedTime > 200);

        row(1).findViewById(R.id.project_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.rename_project));
        answer("checkout");

        assertEquals("checkout", nameAt(1));
        assertEquals("checkout", stored().get(1).projectName);
    }
}
