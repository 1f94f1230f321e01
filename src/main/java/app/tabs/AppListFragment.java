/*
 * Shows the installed apps from the app_list layout, with swipe-to-refresh, a search field toggled
 * by the search button, a popup menu and a back handler. onCreate reads the "type" argument and
 * builds the AppAdapter. onViewCreated binds the views, starts the first load and wires the
 * listeners. loadApps runs InstalledApps.createAppList through TabListCallback kinds 0 (map), 2
 * (success) and 3 (error). SearchClickListener reads and writes views, searchJob and
 * searchVisible, and onDestroy disposes the load and package-event subscriptions.
 */
package app.tabs;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;
import com.tellalia.httpinterceptor.ui.custom.SpacedRecyclerView;

import app.prefs.InstalledApps;

import app.support2.CompatUtils;

import android.widget.PopupMenu;

import app.ui.AppAdapter;

import com.tellalia.httpinterceptor.models.AppListEntry;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;

import app.databinding.AppListViews;

import app.util.AppUtils;

/**
 * Lists installed apps with swipe refresh, a toggled search field and a popup menu. The views
 * bound in onViewCreated are required, and any missing one throws.
 */
public class AppListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * Holds the current load chain; loadApps replaces it and disposes the old one first, and
   * onDestroy disposes it.
   */
  public Disposable loadJob;
  /**
   * Set when the search field opens and disposed when it closes, both in SearchClickListener.
   */
  public Disposable searchJob;
  public AppAdapter appsAdapter;
  /**
   * Null when the fragment has no arguments; it is passed on to the AppAdapter.
   */
  public String type;
  /**
   * Holds the InstalledApps.packageEvents subscription made in onViewCreated, which onDestroy
   * disposes.
   */
  public Disposable viewModel;
  /**
   * Assigned only after every required view has been found, so the listeners can cast its fields
   * without null checks.
   */
  public AppListViews views;
  /**
   * False means the search field is hidden; SearchClickListener flips it on each search button
   * click.
   */
  public boolean searchVisible = false;

  /**
   * Passing the layout lets Fragment inflate app_list itself, so there is no onCreateView.
   */
  public AppListFragment() {
    super(R.layout.app_list);
  }

  /**
   * Loads the list of apps.
   *
   * @param clear true when the list is refreshed
   */
  public final void loadApps(boolean clear) {

    // At most one load runs at a time; a swipe during a load drops the earlier chain and its
    // result.
    if (loadJob != null) {
      loadJob.dispose();
    }

    // clear is true from a swipe refresh and false for the first load in onViewCreated.
    Single<List<AppListEntry>> appList = InstalledApps.createAppList(requireContext(), clear);
    TabListCallback listCallback = new TabListCallback(this, 0);
    Single<Object> mapped = appList.map(listCallback);
    TabListCallback resultCallback = new TabListCallback(this, 2);
    Single<Object> handled = mapped.doOnSuccess(resultCallback);
    TabListCallback errorCallback = new TabListCallback(this, 3);
    // The success value needs no consumer because doOnSuccess has already handled it, and errors
    // go to kind 3 rather than to RxJava's global handler.
    loadJob = handled.subscribe(Functions.emptyConsumer(), errorCallback);
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    BaseBundle arguments = getArguments();
    // If there are no arguments, type stays null instead of the call throwing.
    this.type = arguments != null ? arguments.getString("type") : null;
    this.appsAdapter = new AppAdapter(requireContext(), this.type, this);
    InstalledApps.ensurePackagesLoaded();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();

    if (this.loadJob != null) {
      this.loadJob.dispose();
    }

    // Without this, the package-event subscription would keep calling kind 4 on a destroyed
    // fragment.
    if (this.viewModel != null) {
      this.viewModel.dispose();
    }
    // Whatever hid the bottom bar, leaving this screen always shows it again.
    MainActivity.setBottomBarVisible(getActivity(), true);
  }

  /** Start loading when user swipes to refresh */
  @Override
  public final void onRefresh() {
    loadApps(true);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    // id always holds the ID now being looked up, so when a lookup fails the exception names that
    // view; for example, a missing menu button leaves id at app_list_menu.
    int id = R.id.app_list;
    SpacedRecyclerView recyclerView =
        (SpacedRecyclerView) AppUtils.findDescendantViewById(view, R.id.app_list);
    if (recyclerView != null) {
      id = R.id.app_list_close;
      ImageButton closeButton =
          (ImageButton) AppUtils.findDescendantViewById(view, R.id.app_list_close);
      if (closeButton != null) {
        id = R.id.app_list_menu;
        ImageButton menuButton =
            (ImageButton) AppUtils.findDescendantViewById(view, R.id.app_list_menu);
        if (menuButton != null) {
          id = R.id.app_list_refresh_layout;
          SwipeRefreshLayout refreshLayout =
              (SwipeRefreshLayout) AppUtils.findDescendantViewById(view, R.id.app_list_refresh_layout);
          if (refreshLayout != null) {
            id = R.id.app_list_search;
            ImageButton searchButton =
                (ImageButton) AppUtils.findDescendantViewById(view, R.id.app_list_search);
            if (searchButton != null) {
              id = R.id.app_list_top_card;
              // The top card is required but is only checked, not kept in the binding.
              if ((CardView) AppUtils.findDescendantViewById(view, R.id.app_list_top_card) != null) {
                id = R.id.scan_prompt;
                TextView scanPrompt =
                    (TextView) AppUtils.findDescendantViewById(view, R.id.scan_prompt);
                if (scanPrompt != null) {
                  id = R.id.search_field;
                  View searchField =
                      (EditText) AppUtils.findDescendantViewById(view, R.id.search_field);
                  if (searchField != null) {
                    // The layout root must be a ConstraintLayout, or this cast throws
                    // ClassCastException.
                    ConstraintLayout root = (ConstraintLayout) view;
                    AppListViews binding = new AppListViews();
                    binding.recyclerView = recyclerView;
                    binding.closeButton = closeButton;
                    binding.menuButton = menuButton;
                    binding.refreshLayout = refreshLayout;
                    binding.searchButton = searchButton;
                    binding.scanPrompt = scanPrompt;
                    binding.searchField = searchField;
                    this.views = binding;

                    // The field starts hidden to match searchVisible being false.
                    searchField.setVisibility(View.GONE);
                    ((SwipeRefreshLayout) views.refreshLayout).setRefreshing(true);
                    // The refresh indicator is set first so that it already shows while the first
                    // load runs.
                    loadApps(false);
                    ((SwipeRefreshLayout) views.refreshLayout).setOnRefreshListener(this);
                    // Tying the callback to the view lifecycle removes it when the view is
                    // destroyed; ListenerHolder(int, Object) creates it enabled.
                    this.requireActivity()
                        .getOnBackPressedDispatcher()
                        .addCallback(getViewLifecycleOwner(), new ListenerHolder(0, this));

                    Context context = requireContext();
                    ImageButton anchor = (ImageButton) this.views.menuButton;
                    PopupMenu popupMenu = new PopupMenu(context, anchor);
                    // Icons in the menu are shown even though PopupMenu hides them by default.
                    popupMenu.setForceShowIcon(true);
                    popupMenu.getMenuInflater().inflate(R.menu.app_list_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new TaskDispatcher(0, this, view));

                    ((SpacedRecyclerView) this.views.recyclerView).setItemAnimator(null);
                    ((ImageButton) this.views.menuButton).setOnClickListener(new ClickDispatcher(popupMenu, 0));
                    ((ImageButton) this.views.closeButton).setOnClickListener(new SearchClickListener(this, 0));

                    // ON_ERROR_MISSING sends any error from packageEvents to RxJava's global error
                    // handler.
                    viewModel = InstalledApps.packageEvents.subscribe(new TabListCallback(this, 4),
                            Functions.ON_ERROR_MISSING);

                    // The scan prompt follows the cached promptHidden flag each time the view is
                    // created.
                    if (CompatUtils.getCachedInstance().promptHidden) {
                      ((TextView) views.scanPrompt).setVisibility(View.GONE);
                    } else {
                      ((TextView) views.scanPrompt).setVisibility(View.VISIBLE);
                    }

                    ((ImageButton) views.searchButton).setOnClickListener(new SearchClickListener( this, 1));
                    // Every required view was found; any failed check falls through to the throw
                    // below.
                    return;
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName gives the full package:type/name form of the ID.
    String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
    throw new NullPointerException(message);
  }
}
