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
import androidx.fragment.app.Oo000OO0_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;
import com.tellalia.httpinterceptor.ui.custom.SpacedRecyclerView;

import app.rx.observe.CountFunction;

import app.prefs.InstalledApps;

import app.support2.CompatUtils;

import app.theme.FontProviderConfig;

import app.ui.AppAdapter;

import app.rx.disposable.Subscription;

import app.viewmodel.AppListViewModel;

import app.menu.Menu2;

import app.chain.ChainHandler;

import app.loader.Dispatcher;
import app.loader.ChainLoader;

import app.rx.internal.DispatchHelper;

import app.events.PackageEventSource;

import app.rx.schedulers.Schedulers;

import shape.Functions;

import app.databinding.AppListViews;

import app.registry.ViewModelRegistry;

import app.util.ViewBindings;

import app.widget.OnRefreshListener;

/**
 * Lists installed apps with swipe refresh, a toggled search field and a popup menu. The views
 * bound in oooo00o0 are required, and any missing one throws.
 */
public class AppListFragment extends Oo000OO0_2 implements OnRefreshListener {

  public Dispatcher loadJob;
  public Subscription searchJob;
  public AppAdapter appsAdapter;
  public String type;
  public AppListViewModel viewModel;
  public AppListViews views;
  /**
   * Starts false to match the search field being hidden at bind time. Only SearchClickListener
   * flips it.
   */
  public boolean searchVisible = false;

  public AppListFragment() {
    super(R.layout.app_list);
  }

  /**
   * Loads the list of apps.
   *
   * @param clear true when the list is refreshed
   */
  public final void loadApps(boolean clear) {

    // A previous load is disposed first, so only the latest load stays subscribed.
    if (loadJob != null) {
      DispatchHelper.dispose(loadJob);
    }

    // TabListCallback kinds 0 and 2 are chained in that order after the app list, and kind 3
    // receives errors.
    ChainHandler appList = InstalledApps.createAppList(OO0Ooo0O(), clear);
    TabListCallback listCallback = new TabListCallback(this, 0);
    ChainHandler mapped = new ChainHandler(appList, listCallback, 2);
    TabListCallback resultCallback = new TabListCallback(this, 2);
    ChainHandler handled = new ChainHandler(mapped, resultCallback, 0);
    TabListCallback errorCallback = new TabListCallback(this, 3);
    loadJob = new ChainLoader(2, handled, errorCallback).build();
  }

  @Override
  public final void Oo000OO0(Bundle bundle) {
    super.Oo000OO0(bundle);

    // Arguments may be absent. In that case type is null and is passed to the adapter unchanged.
    BaseBundle arguments = this.o0oo0O00;
    this.type = arguments != null ? arguments.getString("type") : null;
    this.appsAdapter = new AppAdapter(oOOoOo00(), this.type, this);
    InstalledApps.ensurePackagesLoaded();
  }

  @Override
  public final void Oo0o00oO() {
    OoOo00o0_2 = true;

    // Both are null-guarded because loadJob and viewModel are only set once the view has been
    // bound.
    if (this.loadJob != null) {
      DispatchHelper.dispose(this.loadJob);
    }

    if (this.viewModel != null) {
      ViewModelRegistry.unregister(this.viewModel);
    }
    // Restores the bottom bar as visible on the way out.
    MainActivity.setBottomBarVisible(OooOoOo0(), true);
  }

  /** Start loading when user swipes to refresh */
  @Override
  public final void onRefresh() {
    // Passes true so a swipe rebuilds the list instead of reusing it.
    loadApps(true);
  }

  @Override
  public final void oooo00o0(View view) {
    // Views are looked up one by one, and id always holds the one being checked. That way the
    // error below names the first missing view.
    int id = R.id.app_list;
    SpacedRecyclerView recyclerView =
        (SpacedRecyclerView) ViewBindings.findChildViewById(view, R.id.app_list);
    if (recyclerView != null) {
      id = R.id.app_list_close;
      ImageButton closeButton =
          (ImageButton) ViewBindings.findChildViewById(view, R.id.app_list_close);
      if (closeButton != null) {
        id = R.id.app_list_menu;
        ImageButton menuButton =
            (ImageButton) ViewBindings.findChildViewById(view, R.id.app_list_menu);
        if (menuButton != null) {
          id = R.id.app_list_refresh_layout;
          SwipeRefreshLayout refreshLayout =
              (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.app_list_refresh_layout);
          if (refreshLayout != null) {
            id = R.id.app_list_search;
            ImageButton searchButton =
                (ImageButton) ViewBindings.findChildViewById(view, R.id.app_list_search);
            if (searchButton != null) {
              id = R.id.app_list_top_card;
              if ((CardView) ViewBindings.findChildViewById(view, R.id.app_list_top_card) != null) {
                id = R.id.scan_prompt;
                TextView scanPrompt =
                    (TextView) ViewBindings.findChildViewById(view, R.id.scan_prompt);
                if (scanPrompt != null) {
                  id = R.id.search_field;
                  View searchField =
                      (EditText) ViewBindings.findChildViewById(view, R.id.search_field);
                  if (searchField != null) {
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

                    // Search starts hidden, in line with searchVisible being false.
                    searchField.setVisibility(View.GONE);
                    ((SwipeRefreshLayout) views.refreshLayout).setRefreshing(true);
                    loadApps(false);
                    ((SwipeRefreshLayout) views.refreshLayout).setOnRefreshListener(this);
                    this.ooOoo00o()
                        .OooOoOo0()
                        .oooOo0O0(oOO0oOoo(), new ListenerHolder(0, this));

                    Context context = OO0Ooo0O();
                    ImageButton anchor = (ImageButton) this.views.menuButton;
                    FontProviderConfig popupMenu = new FontProviderConfig(context, anchor);
                    popupMenu.setForceShowIcon(true);
                    popupMenu.getMenuInflater().inflate(R.menu.app_list_menu, (Menu2) popupMenu.menu);
                    popupMenu.listener=new TaskDispatcher(0, this, view);

                    ((SpacedRecyclerView) this.views.recyclerView).setItemAnimator(null);
                    ((ImageButton) this.views.menuButton).setOnClickListener(new ClickDispatcher(popupMenu, 0));
                    ((ImageButton) this.views.closeButton).setOnClickListener(new SearchClickListener(this, 0));

                    // Package events go to TabListCallback kind 4. The resulting view model is
                    // unregistered again during teardown.
                    PackageEventSource packageEvents = InstalledApps.packageEvents;
                    TabListCallback eventCallback = new TabListCallback(this, 4);
                    Functions errorHandler = Schedulers.DEFAULT_ERROR_HANDLER;
                    viewModel =
                        (AppListViewModel)
                            new CountFunction(packageEvents, eventCallback, errorHandler).create();

                    // The scan prompt's visibility follows the cached promptHidden setting each
                    // time the view is bound.
                    if (CompatUtils.getCachedInstance().promptHidden) {
                      ((TextView) views.scanPrompt).setVisibility(View.GONE);
                    } else {
                      ((TextView) views.scanPrompt).setVisibility(View.VISIBLE);
                    }

                    ((ImageButton) views.searchButton).setOnClickListener(new SearchClickListener( this, 1));
                    return;
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null. The resource name of the id tried last is
    // reported.
    String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
    throw new NullPointerException(message);
  }
}
