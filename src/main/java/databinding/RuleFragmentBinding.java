/*
 * Keeps direct references to the rule form's views, so the form can reach them without looking
 * them up again; the constructor takes them by position and the fields never change afterwards.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

/** The views of the rule form (layout rule_fragment) that RuleFragment keeps. */
public final class RuleFragmentBinding {
    public final View rootView;
    public final View addRegexRuleButton;
    public final View saveButton;
    /**
     * Only the filter-type buttons and the list have their own types; the other views are plain
     * View, so callers must cast them to use their text or checked state.
     */
    public final ImageButton codeFilterTypeButton;
    public final View codeText;
    public final View deleteRuleButton;
    public final View denyCheckbox;
    public final View modifyCheckbox;
    public final RecyclerView regexRuleList;
    public final ImageButton requestBodyFilterTypeButton;
    public final View ruleEnabledSwitch;
    public final View ruleNameText;
    public final ImageButton urlFilterTypeButton;
    public final View urlText;
    public final View bodyText;

    /**
     * Fifteen arguments, mostly of the same type: the compiler cannot catch two swapped View
     * arguments, so each call must follow this exact order.
     */
    public RuleFragmentBinding(View rootView, View addRegexRuleButton, View saveButton, ImageButton codeFilterTypeButton,
                               View codeText, View deleteRuleButton, View denyCheckbox, View modifyCheckbox,
                               RecyclerView regexRuleList, ImageButton requestBodyFilterTypeButton, View ruleEnabledSwitch,
                               View ruleNameText, ImageButton urlFilterTypeButton, View urlText,
                               View bodyText) {
        this.rootView = rootView;
        this.addRegexRuleButton = addRegexRuleButton;
        this.saveButton = saveButton;
        this.codeFilterTypeButton = codeFilterTypeButton;
        this.codeText = codeText;
        this.deleteRuleButton = deleteRuleButton;
        this.denyCheckbox = denyCheckbox;
        this.modifyCheckbox = modifyCheckbox;
        this.regexRuleList = regexRuleList;
        this.requestBodyFilterTypeButton = requestBodyFilterTypeButton;
        this.ruleEnabledSwitch = ruleEnabledSwitch;
        this.ruleNameText = ruleNameText;
        this.urlFilterTypeButton = urlFilterTypeButton;
        this.urlText = urlText;
        this.bodyText = bodyText;
    }
}
