package app.tabs;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bumptech.glide.KeyboardUtils;
import com.tellalia.httpinterceptor.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;

import app.rx.binding.ElectronMarker;

/** Click listener for the close and search buttons of the app list. */
public final class SearchClickListener implements View.OnClickListener {
  /**
   * Chooses the action: 0 closes, and any other value toggles the search field.
   */
  public final int kind;

  public final AppListFragment fragment;

  /**
   * Constructor.
   *
   * @param fragment fragment
   * @param i 0 for the close button, 1 for the search button
   */
  public SearchClickListener(AppListFragment fragment, int i) {
    this.kind = i;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    int id = kind;
	if(id == 0) {
		fragment.getParentFragmentManager().popBackStack();
		return;
	}

      AppListFragment af = fragment;
      // Opening shows the field and subscribes to its text. Closing disposes that subscription and
      // restores the full list.
      if (!af.searchVisible) {
        ((ImageButton) af.views.searchButton).setImageResource(R.drawable.close);
        ((EditText) af.views.searchField).setVisibility(View.VISIBLE);
        KeyboardUtils.showKeyboard(((EditText) af.views.searchField));
        Observable<CharSequence> textChanges = ElectronMarker.textChanges(((EditText) af.views.searchField));
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Text changes pass through distinctUntilChanged() (a text typed again, or erased, is new)
        // and are observed on the main thread before reaching TabListCallback kind 1.
        Observable<CharSequence> stream = textChanges.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread());
        TabListCallback callback = new TabListCallback(af, 1);
        Consumer<Throwable> errorHandler = Functions.ON_ERROR_MISSING;
        Action emptyCallback = Functions.EMPTY_ACTION;
        af.searchJob = stream.subscribe(callback, errorHandler, emptyCallback);

      } else {
        ((ImageButton) af.views.searchButton).setImageResource(R.drawable.search);
        ((EditText) af.views.searchField).setVisibility(View.GONE);

        // Skips disposal when search was never opened or the subscription is already disposed.
        if (af.searchJob != null && !af.searchJob.isDisposed()) {
          af.searchJob.dispose();
        }

        // Points the visible set back at the full set before resetting, so clearing the search
        // shows every app again.
        af.appsAdapter.visibleApps = af.appsAdapter.allApps;
        af.appsAdapter.resetFilter();
        ((EditText) af.views.searchField).setText(null);
        KeyboardUtils.hideKeyboard(af.getActivity());
      }
      // Flipped last, so both branches above act on the state from before the click.
      af.searchVisible = !af.searchVisible;
  }
}
