package app.core.config;

import O00oOO00.o0oO0oOO_2;

import app.callbacks.Callback;
import app.databinding.FragmentProjectListBinding;
import app.db.ProjectDao;
import app.debug.DebugLog;
import app.dispatch.ProjectAdapter;
import app.filters.ProjectFilter;
import app.prefs.InstalledApps;
import app.prefs.PackageRepository;
import app.store.PackageStore;
import app.support2.CompatUtils;
import app.tabs.ClickDispatcher;
import app.tabs.ListenerHolder;
import app.tabs.RoutingConsumer;
import app.tabs.TaskDispatcher;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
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

import oOOoOo00.o000Oo00;

/**
 * Lists stored projects and binds their add, close and menu buttons.
 */
public class ProjectListFragment extends androidx.fragment.app.Oo000OO0_2
        implements Callback {

    public ProjectAdapter projectAdapter;
    public FragmentProjectListBinding viewBinding;

    /**
     * Each call builds a new popup for the given project; item clicks go to TaskDispatcher mode 6
     * with this fragment and the project.
     */
    public final void showItemMenu(AndroidProject project, View anchorView) {
        O0oOO0oO.oOOoOo00_2 popupMenu = new O0oOO0oO.oOOoOo00_2(OO0Ooo0O(), anchorView);
        popupMenu.O0Oo0O0O(true);
        popupMenu.Ooo00ooo().inflate(R.menu.project_item_menu, (o000Oo00) popupMenu.OoO0o0oO);

        popupMenu.O00O00Oo = new TaskDispatcher(6, this, project);
        popupMenu.oOO0oOoo();
    }
    public ProjectListFragment() {
        super(R.layout.project_list_fragment);
    }
    @Override
    public final void Oo000OO0(Bundle savedInstanceState) {
        super.Oo000OO0(savedInstanceState);
        BaseBundle arguments = this.o0oo0O00;
        if (arguments != null) {
            arguments.getString("type");
        }
        // The adapter is created here, before oooo00o0 attaches it to the list.
        projectAdapter = new ProjectAdapter(oOOoOo00(), this);
        InstalledApps.initialize();
        MainActivity.updateBarState(OooOoOo0(), false);
    }

    @Override
    public final void Oo0o00oO() {
        OoOo00o0_2 = true;
        // Restores the bar state that Oo000OO0 set to false.
        MainActivity.updateBarState(OooOoOo0(), true);
    }

    @Override
    public final void ooOO00oo() {
    }

    @Override
    public final void oooo00o0(View view) {
        // Each lookup records its id first, so a missing view is named in the exception below.
        int id = R.id.add_project;
        ImageButton addButton = (ImageButton) o0oO0oOO_2.oOO0oOoo(view, R.id.add_project);
        if (addButton != null) {
            id = R.id.app_list_close;
            ImageButton closeButton = (ImageButton) o0oO0oOO_2.oOO0oOoo(view, R.id.app_list_close);
            if (closeButton != null) {
                id = R.id.app_list_menu;
                ImageButton menuButton = (ImageButton) o0oO0oOO_2.oOO0oOoo(view, R.id.app_list_menu);
                if (menuButton != null) {
                    id = R.id.app_list_top_card;
                    if ((CardView) o0oO0oOO_2.oOO0oOoo(view, R.id.app_list_top_card) != null) {
                        id = R.id.project_list;
                        RecyclerView projectList = (SpacedRecyclerView) o0oO0oOO_2.oOO0oOoo(view, R.id.project_list);
                        if (projectList != null) {
                            id = R.id.projects_title;
                            if ((TextView) o0oO0oOO_2.oOO0oOoo(view, R.id.projects_title) != null) {
                                ConstraintLayout root = (ConstraintLayout) view;
                                viewBinding = new FragmentProjectListBinding(addButton, closeButton, menuButton, projectList);
                                projectList.setAdapter(projectAdapter);
                                // The list is rebuilt from the database with the current query on
                                // each view creation.
                                String query = CompatUtils.getQueryString();
                                PackageStore store = PackageRepository.store;
                                Iterable projects = (List) DebugLog.queryList(
                                        (ProjectDao) App.instance.getDatabase().projectDao,
                                        true, false, new ProjectFilter(query, 1));
                                ProjectAdapter adapter = projectAdapter;
                                // Cleared first so a recreated view does not duplicate items.
                                adapter.items.clear();
                                projects.forEach(new RoutingConsumer(1, adapter));
                                // The most recent project is selected before the refresh, so the
                                // first draw already shows the selection.
                                adapter.selectMostRecent();
                                adapter.refreshItems();
                                ooOoo00o().OooOoOo0().oooOo0O0(oOO0oOoo(), new ListenerHolder(2, this));
                                Context context = OO0Ooo0O();
                                ImageButton anchor = (ImageButton) viewBinding.menuButton;
                                O0oOO0oO.oOOoOo00_2 popupMenu = new O0oOO0oO.oOOoOo00_2(context, anchor);

                                popupMenu.O0Oo0O0O(true);
                                popupMenu.Ooo00ooo().inflate(R.menu.app_list_menu,
                                        (o000Oo00) popupMenu.OoO0o0oO);

                                // The list menu is built once per view and only shown when the
                                // menu button is clicked.
                                popupMenu.O00O00Oo = new media.io.TabAction(17);

                                ((SpacedRecyclerView) viewBinding.projectList).setItemAnimator(null);
                                ((ImageButton) viewBinding.menuButton).setOnClickListener(
                                        new ClickDispatcher(popupMenu, 2));
                                ((ImageButton) viewBinding.closeButton).setOnClickListener(
                                        new ProjectListClickListener(this, 0));
                                ((ImageButton) viewBinding.addButton).setOnClickListener(
                                        new ProjectListClickListener(this, 1));
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id then holds that view's id.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }
}
