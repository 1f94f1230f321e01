/*
 * Manages the rule list screen for one app package. onCreate builds the FilterAdapter, runs a
 * blocking Room query for that package's rules and passes each result to a RoutingConsumer, then
 * registers a back-press callback. onViewCreated checks ten child views and keeps five of them in
 * a ComponentHolder. It then shows the app icon, configures a bottom sheet that starts hidden, and
 * wires the buttons, swipe helper and a "rule_result" listener. openRuleEditor pushes a
 * RuleFragment onto the back stack, and onDestroy shows the activity's bottom bar again.
 */
package app.interceptor.ui;

import androidx.room.util.DBUtil;
import app.util.AppUtils;

import app.tabs.RoutingConsumer;
import app.tabs.ListenerHolder;

import app.dispatch.DispatchAdapter;

import serialization.SerializationException;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.Rule;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;
import com.tellalia.httpinterceptor.ui.custom.SpacedRecyclerView;
import com.garvivik.xremoteprefs.MessageBus;

import java.util.ArrayList;
import java.util.List;

import app.binding.MemberBinding;

import app.config.DatabaseQueryTask;
import app.config.ComponentHolder;
import app.config.TypeConverters;

import app.prefs.InstalledApps;

import app.support2.CompatUtils;

import app.ui.adapter.FilterAdapter;

/**
 * Lists the rules for the package from CompatUtils.getAppPackageName(), with a bottom sheet and
 * swipe handling on the list. The view lookup throws if any required child view is absent.
 */
public class RulesFragment extends Fragment {

    /**
     * Holds the five kept views; assigned only when every lookup in onViewCreated succeeds.
     */
    public ComponentHolder binding;
    /**
     * Created in onCreate, before any view exists, so it is ready when onViewCreated attaches it
     * to the rule list.
     */
    public FilterAdapter rulesAdapter;
    /**
     * Null until onViewCreated has resolved the bottom sheet.
     */
    public BottomSheetBehavior bottomSheetBehavior;

    public RulesFragment() {
        super(R.layout.rules_fragment);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rulesAdapter = new FilterAdapter(requireContext(), this);
        // The query blocks until DatabaseQueryTask finishes for the current package; its result is
        // cast to a raw List and each element is handed to a RoutingConsumer bound to this
        // fragment.
        TypeConverters ruleDao = App.database.ruleDao();
        String packageName = CompatUtils.getAppPackageName();
        ((List) DBUtil.performBlocking(ruleDao.database, true, false,
                new DatabaseQueryTask(ruleDao, packageName)))
                .forEach(new RoutingConsumer(26, this));
        // With this fragment as lifecycle owner, the callback is only enabled while the fragment
        // is started and is removed once it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new ListenerHolder(9, this));
    }

    @Override
    public final void onDestroy() {
        // Shows the activity's bottom bar again before the fragment is torn down.
        MainActivity.setBottomBarVisible(getActivity(), true);
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // look up every required child view; the last id tried is reported if one is missing
        int missingId = R.id.add_rule_fab;
        // Ten views are required, and each step sets missingId before its lookup so a null result
        // names that view in the exception. Only five are kept in the ComponentHolder; the other
        // five are checked for presence and then dropped.
        FloatingActionButton addRuleFab = (FloatingActionButton) AppUtils.findDescendantViewById(view, R.id.add_rule_fab);
        if (addRuleFab != null) {
            missingId = R.id.back_button;
            ImageButton backButton = (ImageButton) AppUtils.findDescendantViewById(view, R.id.back_button);
            if (backButton != null) {
                missingId = R.id.bottom_sheet;
                FrameLayout bottomSheet = (FrameLayout) AppUtils.findDescendantViewById(view, R.id.bottom_sheet);
                if (bottomSheet != null) {
                    missingId = R.id.bottom_sheet_container;
                    if ((FrameLayout) AppUtils.findDescendantViewById(view, R.id.bottom_sheet_container) != null) {
                        missingId = R.id.drag_handle;
                        if ((BottomSheetDragHandleView) AppUtils.findDescendantViewById(view, R.id.drag_handle) != null) {
                            missingId = R.id.drag_order_prompt;
                            if ((TextView) AppUtils.findDescendantViewById(view, R.id.drag_order_prompt) != null) {
                                missingId = R.id.keep_app_enabled_prompt;
                                if ((TextView) AppUtils.findDescendantViewById(view, R.id.keep_app_enabled_prompt) != null) {
                                    missingId = R.id.rule_fragment_app_icon;
                                    ImageView appIcon = (ImageView) AppUtils.findDescendantViewById(view,
                                            R.id.rule_fragment_app_icon);
                                    if (appIcon != null) {
                                        missingId = R.id.rule_list;
                                        SpacedRecyclerView ruleList = (SpacedRecyclerView) AppUtils.findDescendantViewById(view,
                                                R.id.rule_list);
                                        if (ruleList != null) {
                                            missingId = R.id.title;
                                            if ((TextView) AppUtils.findDescendantViewById(view, R.id.title) != null) {
                                                // The cast requires the layout root to be a
                                                // CoordinatorLayout; BottomSheetBehavior.from below
                                                // separately needs the sheet's layout params to come
                                                // from a CoordinatorLayout, or it throws
                                                // IllegalArgumentException.
                                                CoordinatorLayout root = (CoordinatorLayout) view;
                                                binding = new ComponentHolder(addRuleFab, backButton, bottomSheet, appIcon,
                                                        ruleList);
                                                ruleList.setOverScrollMode(View.OVER_SCROLL_NEVER);
                                                // The package name is read again here and reused for
                                                // the icon and the swipe callback.
                                                String packageName = CompatUtils.getAppPackageName();
                                                ImageView appIconView = (ImageView) binding.fourth;
                                                appIconView.setImageBitmap(InstalledApps.getCachedApp(packageName).getIcon());
                                                // BottomSheetBehavior.from returns the behavior
                                                // attached to the sheet's CoordinatorLayout params,
                                                // so settings made on it act on that sheet.
                                                bottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) binding.third);
                                                MemberBinding sheetCallback = new MemberBinding(1, this);
                                                // The callbacks list is used directly; the add is
                                                // skipped when an equal callback is already present,
                                                // so the sheet never holds it twice.
                                                ArrayList sheetCallbacks = bottomSheetBehavior.callbacks;
                                                if (!sheetCallbacks.contains(sheetCallback)) {
                                                    sheetCallbacks.add(sheetCallback);
                                                }
                                                // With peek height 0, hideable and skipCollapsed
                                                // set, the sheet has no collapsed strip and moves
                                                // only between hidden and expanded; fitToContents
                                                // makes the expanded height follow its content.
                                                bottomSheetBehavior.setPeekHeight(0);
                                                bottomSheetBehavior.fitToContents = true;
                                                bottomSheetBehavior.setHideable(true);
                                                DisplayMetrics displayMetrics = requireContext().getResources().getDisplayMetrics();
                                                int height = displayMetrics.heightPixels;
                                                // The sheet may grow to 98% of the screen height,
                                                // truncated to whole pixels: a 2400 px screen gives
                                                // 2352, and a 1333 px screen gives 1306 (from
                                                // 1306.34).
                                                int peekHeight = (int) (height * 0.98f);

                                                bottomSheetBehavior.maxHeight = peekHeight;
                                                bottomSheetBehavior.setSkipCollapsed(true);
                                                // Starts hidden, so nothing of the sheet shows until
                                                // its state is changed.
                                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                                                ((ImageButton) binding.second).setOnClickListener(new RuleListClickListener(this, 0));
                                                ((FloatingActionButton) binding.first).setOnClickListener(new RuleListClickListener(this, 1));

                                                ((SpacedRecyclerView) binding.fifth).setAdapter(rulesAdapter);

                                                // attach the swipe helper to the rule list
                                                RuleSwipeCallback swipeCallback = new RuleSwipeCallback(this, packageName);
                                                // The swipe callback keeps the package name captured
                                                // above; ItemTouchHelper adds its own touch listener
                                                // and item decoration to the list that shows
                                                // rulesAdapter.
                                                SpacedRecyclerView targetList = (SpacedRecyclerView) binding.fifth;
                                                new ItemTouchHelper(swipeCallback).attachToRecyclerView(targetList);

                                                // Results posted under "rule_result" on the parent
                                                // fragment manager reach a DispatchAdapter bound to
                                                // this fragment only while it is at least started;
                                                // the listener is removed when it is destroyed.
                                                getParentFragmentManager().setFragmentResultListener("rule_result", this, new DispatchAdapter(27, this));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; for example, if only R.id.drag_handle is
        // absent, the message carries the drag handle's full resource name.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * A non-null rule is serialized to JSON under the "rule" argument; a null rule or a
     * SerializationException leaves the bundle empty, so the editor starts without a rule.
     */
    public final void openRuleEditor(Rule rule) {
        Bundle bundle = new Bundle();
        if (rule != null) {
            try {
                bundle.putString("rule", MessageBus.mapper.toJson(rule));
            } catch (SerializationException e) {
                // leave the bundle without a rule
            }
        }
        Fragment ruleFragment = new RuleFragment();
        ruleFragment.setArguments(bundle);
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reordering lets the fragment manager optimize the add and its back-stack entry as one
        // operation.
        transaction.setReorderingAllowed(true);
        // Using add rather than replace keeps this list fragment in http_container beneath the
        // editor; the "rule" back-stack entry lets a back press pop the editor and return here.
        transaction.add(R.id.http_container, ruleFragment, "rule");
        transaction.addToBackStack("rule");
        // commit only schedules the transaction, so the editor is not attached yet when this
        // method returns; it also throws IllegalStateException if called after the host's state
        // was saved.
        transaction.commit();
    }
}
