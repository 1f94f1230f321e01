/*
 * Lists the projects of the selected app and lets the user manage them. onCreate builds the
 * adapter, makes sure installed packages are loaded and hides the main bottom bar. onViewCreated
 * checks that every required view exists, binds them, attaches the adapter and fills it through
 * loadProjects. It then wires the back callback, the overflow menu, and the close and add buttons.
 * Per-item menus come from showItemMenu, and askProjectName checks a new name against the database
 * before handing it on.
 */
package app.core.config;

import androidx.room.util.DBUtil;
import app.callbacks.Callback;
import app.config.DatabaseQueryTask;
import app.config.ProjectQuery;
import app.databinding.FragmentProjectListBinding;
import app.dispatch.ProjectAdapter;
import app.prefs.InstalledApps;
import app.support2.CompatUtils;
import app.tabs.ClickDispatcher;
import app.tabs.ListenerHolder;
import app.tabs.RoutingConsumer;
import app.tabs.TaskDispatcher;
import android.widget.PopupMenu;
import app.util.AppUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.AndroidProject;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;
import com.tellalia.httpinterceptor.ui.custom.SpacedRecyclerView;

import java.util.List;
import java.util.function.Consumer;

public class ProjectListFragment extends androidx.fragment.app.Fragment
        implements Callback {

    /**
     * Created in onCreate and shared by the list view and loadProjects, which refills it in place.
     */
    public ProjectAdapter projectAdapter;
    /**
     * Stays null until onViewCreated has found every required view; the list and the menu, close
     * and add buttons are reached through it.
     */
    public FragmentProjectListBinding viewBinding;

    /**
     * Builds a new popup for each call, anchored at the tapped view, with icons forced visible; a
     * clicked item goes to a TaskDispatcher that holds both this fragment and the project.
     */
    public final void showItemMenu(AndroidProject project, View anchorView) {
        PopupMenu popupMenu = new PopupMenu(requireContext(), anchorView);
        popupMenu.setForceShowIcon(true);
        popupMenu.getMenuInflater().inflate(R.menu.project_item_menu, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new TaskDispatcher(6, this, project));
        popupMenu.show();
    }
    public ProjectListFragment() {
        super(R.layout.project_list_fragment);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("type");
        }
        // The adapter is created here, before onViewCreated attaches it to the list.
        projectAdapter = new ProjectAdapter(requireContext(), this);
        InstalledApps.ensurePackagesLoaded();
        MainActivity.setBottomBarVisible(getActivity(), false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Restores the bar state that onCreate set to false.
        MainActivity.setBottomBarVisible(getActivity(), true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each lookup records its id first, so a missing view is named in the exception below.
        int id = R.id.add_project;
        ImageButton addButton = (ImageButton) AppUtils.findDescendantViewById(view, R.id.add_project);
        if (addButton != null) {
            id = R.id.app_list_close;
            ImageButton closeButton = (ImageButton) AppUtils.findDescendantViewById(view, R.id.app_list_close);
            if (closeButton != null) {
                id = R.id.app_list_menu;
                ImageButton menuButton = (ImageButton) AppUtils.findDescendantViewById(view, R.id.app_list_menu);
                if (menuButton != null) {
                    id = R.id.app_list_top_card;
                    if ((CardView) AppUtils.findDescendantViewById(view, R.id.app_list_top_card) != null) {
                        id = R.id.project_list;
                        RecyclerView projectList = (SpacedRecyclerView) AppUtils.findDescendantViewById(view, R.id.project_list);
                        if (projectList != null) {
                            id = R.id.projects_title;
                            if ((TextView) AppUtils.findDescendantViewById(view, R.id.projects_title) != null) {
                                ConstraintLayout root = (ConstraintLayout) view;
                                // Only the four views used later are kept; the top card and title
                                // are checked for presence but not stored.
                                viewBinding = new FragmentProjectListBinding(addButton, closeButton, menuButton, projectList);
                                projectList.setAdapter(projectAdapter);
                                loadProjects();
                                // Registered with the view lifecycle owner, so the callback is
                                // removed when this view is destroyed and added again for a new
                                // one.
                                requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new ListenerHolder(2, this));
                                Context context = requireContext();
                                ImageButton anchor = (ImageButton) viewBinding.menuButton;
                                // One popup is built per view and reused on each tap of the menu
                                // button through ClickDispatcher.
                                PopupMenu popupMenu = new PopupMenu(context, anchor);

                                popupMenu.setForceShowIcon(true);
                                popupMenu.getMenuInflater().inflate(R.menu.app_list_menu,
                                        popupMenu.getMenu());

                                popupMenu.setOnMenuItemClickListener(new media.io.TabAction(17, this));

                                ((SpacedRecyclerView) viewBinding.projectList).setItemAnimator(null);
                                ((ImageButton) viewBinding.menuButton).setOnClickListener(
                                        new ClickDispatcher(popupMenu, 2));
                                ((ImageButton) viewBinding.closeButton).setOnClickListener(
                                        new ProjectListClickListener(this, 0));
                                ((ImageButton) viewBinding.addButton).setOnClickListener(
                                        new ProjectListClickListener(this, 1));
                                // Returning here skips the exception below, which is reached only
                                // when some lookup came back null.
                                return;
                            }
                        }
                    }
                }
            }
        }
        // id holds the first missing view's id: if add_project and app_list_close are found but
        // app_list_menu is not, the message names app_list_menu.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /** Reads the selected app's projects and shows them, the most recently selected one marked. */
    public final void loadProjects() {
        // The list is rebuilt from the database with the current query on each view creation and
        // after each change.
        String query = CompatUtils.getAppPackageName();
        // The selected app's package name is the query key, and the call returns only once the
        // database result is ready, so the list is rebuilt from complete data.
        Iterable projects = (List) DBUtil.performBlocking(
                App.database,
                true, false, new DatabaseQueryTask(query, 1));
        ProjectAdapter adapter = projectAdapter;
        // Clearing first means a reload replaces the shown items instead of adding duplicates of
        // them.
        adapter.items.clear();
        projects.forEach(new RoutingConsumer(1, adapter));
        adapter.selectMostRecent();
        adapter.refreshItems();
    }

    /**
     * Asks for a project name, the current one filled in. A blank name, or one that a project of
     * the selected app already has, is refused and the dialog stays; any other goes to accepted.
     */
    public final void askProjectName(String current, Consumer<String> accepted) {
        // A single-line field prefilled with the current name, so a rename starts from it.
        EditText field = new EditText(requireContext());
        field.setSingleLine(true);
        field.setText(current);
        // The positive button gets no listener here, since a button listener set on the builder
        // closes the dialog after it runs.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.project_name)
                .setView(field)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // getButton works only after show(); a listener set directly on the button takes the place
        // of the automatic dismiss, so a refused name keeps the dialog open with its error shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = field.getText().toString();
            // Only the check trims: a name of spaces is refused, while " a " passes and is handed
            // on with its spaces.
            if (name.trim().isEmpty()) {
                field.setError(getString(R.string.set_project_name));
                return;
            }
            // The lookup runs on each tap of OK and waits for the database before the dialog
            // reacts.
            if ((Boolean) DBUtil.performBlocking(App.database, true, false,
                    new ProjectQuery(0, CompatUtils.getAppPackageName(), name))) {
                field.setError(getString(R.string.project_name_used));
                return;
            }
            dialog.dismiss();
            accepted.accept(name);
        });
    }
}
