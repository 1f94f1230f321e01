/*
 * Serves three callback interfaces from one class, and only the menu callback reads kind. A
 * confirmed delete runs a RuleAction on the form's rule in the database, posts the rule id with op
 * "del" under "rule_result" to the parent fragment manager, and closes the form. A regex form
 * answer arrives as JSON under "regex_rule" and is upserted into the regex adapter by its id. A
 * picked menu item sets one match type on the rule and swaps that field's button icon.
 */
package app.interceptor.ui;

import androidx.room.util.DBUtil;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentResultListener;

import com.garvivik.xremoteprefs.MessageBus;
import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.models.RegexRule;

import app.config.RuleAction;
import app.config.TypeConverters;
import app.model.MatchType;
import app.ui.adapter.FilterConfig;
import serialization.SerializationException;

/**
 * The answers that the rule form gets, by kind: 0 the delete was confirmed, 1 the regex form answered,
 * 2 to 4 a match type was picked for the URL, the code or the request body.
 */
public final class RuleFragmentListener implements DialogInterface.OnClickListener, FragmentResultListener,
        PopupMenu.OnMenuItemClickListener {
    public final RuleFragment fragment;
    public final int kind;

    public RuleFragmentListener(RuleFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TypeConverters ruleDao = App.database.ruleDao();
        // Runs synchronously on the click's thread, so the result is posted only after the
        // database call has returned.
        DBUtil.performBlocking(ruleDao.database, false, true, new RuleAction(ruleDao, fragment.rule, 0));
        Bundle args = new Bundle();
        args.putLong("rule_id", fragment.rule.getId());
        args.putString("op", "del");
        fragment.getParentFragmentManager().setFragmentResult("rule_result", args);
        fragment.closeRuleForm();
    }

    @Override
    public void onFragmentResult(String key, Bundle result) {
        try {
            // A payload that fails to parse throws SerializationException, which is printed and
            // leaves the adapter as it was.
            RegexRule regexRule = (RegexRule) MessageBus.mapper.fromJson(RegexRule.class, result.getString("regex_rule"));
            fragment.regexAdapter.upsert(regexRule.getId(), regexRule);
        } catch (SerializationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // An item id that is not in matchTypesById returns false, so the click is not consumed and
        // the rule keeps its old match type.
        MatchType type = (MatchType) FilterConfig.matchTypesById.get(item.getItemId());
        if (type == null) {
            return false;
        }
        ImageButton button;
        if (kind == 2) {
            fragment.rule.setUrlMatchType(type);
            button = fragment.binding.urlFilterTypeButton;
        } else if (kind == 3) {
            fragment.rule.setCodeMatchType(type);
            button = fragment.binding.codeFilterTypeButton;
        } else {
            fragment.rule.setRequestBodyMatchType(type);
            button = fragment.binding.requestBodyFilterTypeButton;
        }
        // The icon comes from the chosen MatchType, so the button shows what the rule now holds.
        button.setImageResource(type.iconResId);
        return true;
    }
}
