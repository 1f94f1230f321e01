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
import androidx.fragment.app.O0O0O0oo_2;
import androidx.fragment.app.Oo000OO0_2;
import androidx.fragment.app.oooOo0O0_2;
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
public class RulesFragment extends Oo000OO0_2 {

    public ComponentHolder binding;
    public FilterAdapter rulesAdapter;
    public BottomSheetBehavior bottomSheetBehavior;

    public RulesFragment() {
        super(R.layout.rules_fragment);
    }

    @Override
    public final void Oo000OO0(Bundle savedInstanceState) {
        super.Oo000OO0(savedInstanceState);
        // The adapter is created before the query runs, because each rule the query returns is
        // handed to a ConsumerDispatcher bound to this fragment.
        rulesAdapter = new FilterAdapter(oOOoOo00(), this);
        TypeConverters ruleDao = App.database.ruleDao();
        String packageName = CompatUtils.getAppPackageName();
        ((List) DBUtil.performBlocking(ruleDao.database, true, false,
                new DatabaseQueryTask(ruleDao, packageName)))
                .forEach(new RoutingConsumer(26, this));
        ooOoo00o().getOnBackPressedDispatcher().addCallback(this, new ListenerHolder(9, this));
    }

    @Override
    public final void Oo0o00oO() {
        MainActivity.setBottomBarVisible(OooOoOo0(), true);
        OoOo00o0_2 = true;
    }

    @Override
    public final void oooo00o0(View view) {
        // look up every required child view; the last id tried is reported if one is missing
        int missingId = R.id.add_rule_fab;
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
                                                CoordinatorLayout root = (CoordinatorLayout) view;
                                                binding = new ComponentHolder(addRuleFab, backButton, bottomSheet, appIcon,
                                                        ruleList);
                                                // Overscroll effects are disabled on the rule list.
                                                ruleList.setOverScrollMode(View.OVER_SCROLL_NEVER);
                                                String packageName = CompatUtils.getAppPackageName();
                                                ImageView appIconView = (ImageView) binding.fourth;
                                                appIconView.setImageBitmap(InstalledApps.getCachedApp(packageName).getIcon());
                                                bottomSheetBehavior = BottomSheetBehavior.o0Ooo0o0((FrameLayout) binding.third);
                                                MemberBinding sheetCallback = new MemberBinding(1, this);
                                                ArrayList sheetCallbacks = bottomSheetBehavior.o00o0oO0;
                                                // The callback is added only if an equal one is not
                                                // already registered, so the same sheet callback
                                                // never sits in the list twice.
                                                if (!sheetCallbacks.contains(sheetCallback)) {
                                                    sheetCallbacks.add(sheetCallback);
                                                }
                                                bottomSheetBehavior.O0o0oOoo(0);
                                                bottomSheetBehavior.oo0O00Oo = true;
                                                bottomSheetBehavior.oOoOOoOo(true);
                                                DisplayMetrics displayMetrics = OO0Ooo0O().getResources().getDisplayMetrics();
                                                int height = displayMetrics.heightPixels;
                                                // The result is truncated to an int, so a 2400 px
                                                // tall screen gives 2352 and a 1001 px screen gives
                                                // 980.
                                                int peekHeight = (int) (height * 0.98f);

                                                // This stores the 98% height computed above on the
                                                // behavior. It is read from the current display
                                                // metrics once per view creation, so a later size
                                                // change is not picked up here.
                                                bottomSheetBehavior.O0Oo0O0O = peekHeight;
                                                bottomSheetBehavior.o0OOo000(true);
                                                // The sheet starts hidden, so the fragment opens
                                                // with only the rule list visible.
                                                bottomSheetBehavior.OO00O0Oo(BottomSheetBehavior.STATE_HIDDEN);

                                                ((ImageButton) binding.second).setOnClickListener(new RuleListClickListener(this, 0));
                                                ((FloatingActionButton) binding.first).setOnClickListener(new RuleListClickListener(this, 1));

                                                ((SpacedRecyclerView) binding.fifth).setAdapter(rulesAdapter);

                                                // attach the swipe helper to the rule list
                                                RuleSwipeCallback swipeCallback = new RuleSwipeCallback(this, packageName);
                                                SpacedRecyclerView targetList = (SpacedRecyclerView) binding.fifth;
                                                new ItemTouchHelper(swipeCallback).attachToRecyclerView(targetList);

                                                // Listens for results posted under the key
                                                // "rule_result", with this fragment passed along
                                                // with the listener.
                                                Ooo0O0oO().OOooOO0o("rule_result", this, new DispatchAdapter(27, this));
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
        // missingId holds the first id that was not found, because each lookup sets it before
        // trying and returns on full success.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Opens the rule editor in http_container. A null rule, or a rule that fails to serialize,
     * opens the editor with no "rule" entry in its arguments.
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
        Oo000OO0_2 ruleFragment = new RuleFragment();
        ruleFragment.oooO0OoO(bundle);
        O0O0O0oo_2 fragmentManager = Ooo0O0oO();
        oooOo0O0_2 transaction = new oooOo0O0_2(fragmentManager);
        transaction.o0oo0O00 = true;
        // The editor fragment and the transaction below both use the name "rule".
        transaction.oOOo0oO0(R.id.http_container, ruleFragment, "rule", 1);
        transaction.OoO0o0oO("rule");
        transaction.O00O00Oo(false);
    }
}
