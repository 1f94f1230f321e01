/*
 * Handles the three buttons of the rule form, chosen by the action id given at construction:
 * opening a regex sub-form on top of the form, checking and saving the rule the fragment holds,
 * and asking before a delete. Saving reads the fragment's bound text fields into its shared Rule
 * and writes it through the rule DAO with blocking database calls. It then posts the saved rule to
 * the parent fragment manager under "rule_result" and closes the form.
 */
package app.interceptor.ui;

import androidx.room.util.DBUtil;
import collections.ItemStream;
import collections.ItemList;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.Rule;
import com.garvivik.xremoteprefs.MessageBus;

import dialogs.PathParser;

import app.config.DatabaseQueryTask;
import app.config.TypeConverters;
import app.config.RuleAction;

import app.prefs.InstalledApps;

import app.support2.CompatUtils;

import java.util.List;

import serialization.SerializationException;

public final class RuleFormClickListener implements View.OnClickListener {

    /**
     * The fragment passes 0 for the add-regex button, 1 for save and 2 for delete; any value other
     * than 0 or 1 takes the delete path.
     */
    public final int actionId;
    public final RuleFragment fragment;

    public RuleFormClickListener(RuleFragment ruleFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = ruleFragment;
    }

    // 0: open the regex rule form, 1: validate and save the rule, otherwise: confirm deletion
    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                // The sub-form is added, not replaced, so the rule form stays alive under it, and
                // the back-stack entry lets back return to it.
                Fragment regexRuleFragment = new RegexRuleFragment();
                regexRuleFragment.setArguments(new Bundle());
                FragmentManager fragmentManager = this.fragment.getParentFragmentManager();
                FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
                backStackRecord.setReorderingAllowed(true);
                backStackRecord.add(R.id.http_container, regexRuleFragment, "regex_rule");
                backStackRecord.addToBackStack("regex_rule");
                backStackRecord.commit();
                return;
            case 1:
                String ruleNameText = ((TextInputEditText) fragment.binding.ruleNameText).getText().toString();
                int length = ruleNameText.length();
                int i = 0;
                boolean isEmptyName = true;
                // Scans by code point, stepping two chars over a surrogate pair, until it finds
                // one that is not whitespace; "" or "   " leaves isEmptyName true and nothing is
                // saved.
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    int codePoint = ruleNameText.codePointAt(i);
                    if (!Character.isWhitespace(codePoint)) {
                        isEmptyName = false;
                        break;
                    }
                    i += Character.charCount(codePoint);
                }
                if (isEmptyName) {
                    ((TextInputEditText) fragment.binding.ruleNameText).setError("Set rule name");
                    return;
                }

                // From here on the fragment's rule is changed in place, so a bad code below still
                // leaves the name, URL and body copied into it although nothing is written. The
                // name is stored as typed, untrimmed.
                fragment.rule.setPackageName(CompatUtils.getAppPackageName());
                fragment.rule.setName(((TextInputEditText) fragment.binding.ruleNameText).getText().toString());
                fragment.rule.setFilterUrl(((TextInputEditText) fragment.binding.urlText).getText().toString());
                fragment.rule.setBody(((TextInputEditText) fragment.binding.bodyText).getText().toString());

                String codeText = ((TextInputEditText) fragment.binding.codeText).getText().toString();
                int codeLength = codeText.length();
                boolean isEmptyCode = true;
                int codeCodePoint;
                for (int at = 0; at < codeLength; at += Character.charCount(codeCodePoint)) {
                    codeCodePoint = codeText.codePointAt(at);
                    if (!Character.isWhitespace(codeCodePoint)) {
                        isEmptyCode = false;
                        break;
                    }
                }
                // A blank code field skips this block and leaves whatever code the rule already
                // had.
                if (!isEmptyCode) {
                    try {
                        // Integer.valueOf does not trim, so "404" passes but " 404" or "4o4"
                        // throws, and the save stops with an error on the field.
                        fragment.rule.setCode(Integer.valueOf(codeText));
                    } catch (Exception e) {
                        ((TextInputEditText) fragment.binding.codeText).setError("Codes are numeric values");
                        return;
                    }
                }

                // The adapter's current item list becomes the rule's regex rules, so the list as
                // the form shows it is what gets stored.
                ItemList regexItems = (ItemList) fragment.regexAdapter.itemStore;
                fragment.rule.setRegexRules(new ItemStream(regexItems));
                Rule ruleToStore = fragment.rule;
                TypeConverters ruleDao = App.database.ruleDao();
                if (!fragment.editingExisting) {
                    // A new rule goes after the app's stored rules (ordered by ord); an edited one
                    // keeps its place.
                    List<?> stored = (List<?>) DBUtil.performBlocking(ruleDao.database, true, false,
                            new DatabaseQueryTask(ruleDao, ruleToStore.getPackageName()));
                    // If the last stored rule has ord 4, the new one gets 5; with none stored it
                    // gets 0.
                    ruleToStore.setOrd(stored.isEmpty() ? 0 : ((Rule) stored.get(stored.size() - 1)).getOrd() + 1);
                }
                // The write runs in a transaction and, like the query above, blocks the calling
                // thread until it finishes.
                DBUtil.performBlocking(ruleDao.database, false, true,
                        new RuleAction(ruleDao, ruleToStore, 1));

                Rule savedRule = fragment.rule;
                Bundle args = new Bundle();
                // The id is read after the write. If serializing the rule fails, the result still
                // goes out, only without the "rule" key.
                args.putLong("rule_id", savedRule.getId());
                args.putString("op", "add");
                try {
                    args.putString("rule", MessageBus.mapper.toJson(savedRule));
                } catch (SerializationException e2) {
                }
                // The result is posted before the form pops itself off the back stack.
                fragment.getParentFragmentManager().setFragmentResult("rule_result", args);
                fragment.closeRuleForm();
                return;
            default:
                // Nothing is deleted here; RuleFragmentListener 0 receives the confirmation.
                PathParser.showConfirm(fragment.requireContext(), "Delete rule?", new RuleFragmentListener(fragment, 0));
                return;
        }
    }
}
