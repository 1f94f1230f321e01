/*
 * Handles popup-menu clicks and fragment results through one object, each callback casting the
 * shared target to the fragment it expects. A menu click copies the HTTP fragment's response to
 * the clipboard as a curl command for the chosen shell. A fragment result adds or deletes a rule
 * in the rules adapter, then stores the whole rule list and records its size.
 */
package app.dispatch;

import plugins.RxPlugins;

import collections.ItemList;
import collections.ItemStream;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentResultListener;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.CurlShell;
import com.tellalia.httpinterceptor.models.Rule;
import com.garvivik.xremoteprefs.MessageBus;

import app.support2.CompatUtils;

import app.ui.adapter.FilterAdapter;

import app.util.AppUtils;

import app.prefs.InstalledApps;

import serialization.SerializationException;

import app.interceptor.ui.RulesFragment;
import app.interceptor.ui.HttpFragment;

/**
 * 多用途回调实现，按类型标识把各个回调分派到对应的目标对象
 */
public final class DispatchAdapter implements PopupMenu.OnMenuItemClickListener, FragmentResultListener {
    
    // 对应类型的目标对象
    public final Object target;
    // 当前类型标识
    public final int type;

    /**
     * 构造函数
     * @param type 类型标识，用于区分不同的处理逻辑
     * @param target 对应的目标对象
     */
    public DispatchAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // This cast throws ClassCastException unless the adapter was built with an HttpFragment
        // target.
        HttpFragment httpFragment = (HttpFragment) this.target;
        if (menuItem.getItemId() == R.id.copy_curl_unix_menu_item) {
            AppUtils.copyToClipboard(httpFragment.requireContext(), httpFragment.response.toCurl(CurlShell.UNIX));
            return true;
        }
        if (menuItem.getItemId() == R.id.copy_curl_windows_cmd_menu_item) {
            AppUtils.copyToClipboard(httpFragment.requireContext(), httpFragment.response.toCurl(CurlShell.WINDOWS_CMD));
            return true;
        }
        // Any item other than the three copy options returns false, reporting the click as
        // unhandled.
        if (menuItem.getItemId() != R.id.copy_curl_windows_power_shell_menu_item) {
            return false;
        }
        AppUtils.copyToClipboard(httpFragment.requireContext(), httpFragment.response.toCurl(CurlShell.WINDOWS_POWERSHELL));
        return true;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        RulesFragment rulesFragment = (RulesFragment) this.target;
        // getLong yields 0 when "rule_id" is absent.
        long ruleId = bundle.getLong("rule_id");
        String op = bundle.getString("op");
        String ruleJson = bundle.getString("rule");
        // A missing "op" makes this throw NullPointerException; an unknown op changes nothing but
        // still reaches the save below.
        if (!op.equals("add")) {
            if (op.equals("del")) {
                FilterAdapter filterAdapter = rulesFragment.rulesAdapter;
                ItemList itemList = (ItemList) filterAdapter.itemStore;
                // The id is boxed to Long for the lookup; if the key sits at index 2, item 2 is
                // removed and one row at position 2 is announced, while -1 leaves the list
                // untouched.
                int indexOf = itemList.keys.indexOf(ruleId);
                if (indexOf != -1) {
                    itemList.removeAt(indexOf);
                    filterAdapter.notifyItemRangeRemoved(indexOf, 1);
                }
            }
        } else {
            try {
                Rule rule = (Rule) MessageBus.mapper.fromJson(Rule.class, ruleJson);
                rulesFragment.rulesAdapter.upsertRule(rule);
            } catch (SerializationException e) {
                // A failed parse leaves the list unchanged, yet it is still saved below.
                e.printStackTrace();
            }
        }
        // Every op path reaches this point, so the current list is written out each time.
        Context context = rulesFragment.requireContext();
        String rulesKey = CompatUtils.getAppPackageName();
        ItemList rules = (ItemList) rulesFragment.rulesAdapter.itemStore;
        RxPlugins.store(context, rulesKey, new ItemStream(rules));
        String countKey = CompatUtils.getAppPackageName();
        // The saved count is the list size after the change, e.g. 3 rules left after one of 4 is
        // deleted.
        InstalledApps.setRuleCount(((ItemList) rulesFragment.rulesAdapter.itemStore).items.size(), countKey);
    }

}
