/*
 * Handles check changes on list switches, where target is a regex rule or rule view holder and
 * kind decides which. For a regex rule it sets the enabled flag on the adapter's item and does
 * nothing else. For a rule it sets the flag, writes the rule through a blocking Room call, stores
 * the fragment's whole rule list under the app package name, and then records that list's size as
 * the package's rule count. All of these steps run in that order on the calling thread.
 */
package app.chip;

import androidx.room.util.DBUtil;
import plugins.RxPlugins;

import collections.ItemList;
import collections.ItemStream;

import android.content.Context;
import android.widget.CompoundButton;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.models.RegexRule;
import com.tellalia.httpinterceptor.models.Rule;

import app.config.TypeConverters;
import app.config.RuleAction;

import app.prefs.InstalledApps;

import app.support2.CompatUtils;

import app.ui.adapter.FilterAdapter;
import app.ui.adapter.RegexRuleViewHolder;
import app.ui.adapter.RuleViewHolder;

import app.interceptor.ui.RulesFragment;

public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    // kind selects how target (a chip or a list item holder) is handled.
    public CheckedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
            // A kind other than 1 or 2 matches no case, so the change is ignored.
            case 1:
                RegexRuleViewHolder regexRuleViewHolder = (RegexRuleViewHolder) target;
                int position = regexRuleViewHolder.getBindingAdapterPosition();
                // getBindingAdapterPosition returns -1 when the holder has no adapter position,
                // for example while it is being removed. The change is then dropped, since
                // indexing the list with -1 would fail.
                if (position != -1) {
                    ((RegexRule) ((ItemList) regexRuleViewHolder.adapter.itemStore).get(position)).setEnabled(isChecked);
                    return;
                }
                return;
            case 2:
                RuleViewHolder ruleViewHolder = (RuleViewHolder) target;
                FilterAdapter filterAdapter = ruleViewHolder.adapter;
                int position2 = ruleViewHolder.getBindingAdapterPosition();
                if (position2 != -1) {
                    Rule rule = (Rule) ((ItemList) filterAdapter.itemStore).get(position2);
                    rule.setEnabled(isChecked);
                    RulesFragment rulesFragment = (RulesFragment) filterAdapter.callback;
                    TypeConverters ruleDao = App.database.ruleDao();
                    // The rule DAO's database is passed to DBUtil.performBlocking as read-only
                    // false and in-transaction true, and the call waits for RuleAction to finish.
                    DBUtil.performBlocking(ruleDao.database, false, true, new RuleAction(ruleDao, rule, 1));
                    Context context = rulesFragment.requireContext();
                    String appPackageName = CompatUtils.getAppPackageName();
                    ItemList itemList = (ItemList) rulesFragment.rulesAdapter.itemStore;
                    RxPlugins.store(context, appPackageName, new ItemStream(itemList));
                    String appPackageName2 = CompatUtils.getAppPackageName();
                    // The count is read after the store call, from the same rulesAdapter list that
                    // was just saved.
                    InstalledApps.setRuleCount(((ItemList) rulesFragment.rulesAdapter.itemStore).items.size(), appPackageName2);
                }
                return;
        }
    }
}
