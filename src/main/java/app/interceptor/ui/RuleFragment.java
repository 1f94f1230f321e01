/*
 * Shows the form that creates or edits one interception rule, and holds the Rule being edited as
 * shared state for the listeners it wires up. onCreate must run first: it builds the Rule from the
 * JSON arguments, records whether an existing rule is being edited, and makes the regex adapter
 * from that Rule's regex list. onViewCreated then binds the views, fills them from the Rule, and
 * attaches listeners that are handed this fragment and read or change its rule, binding and
 * adapter. Saving, deleting and closing go through those listeners, and closeRuleForm pops the
 * form off the parent back stack.
 */
package app.interceptor.ui;

import app.util.AppUtils;

import app.tabs.ListenerHolder;
import app.tabs.ClickDispatcher;

import databinding.RuleFragmentBinding;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.OkHttpResponse;
import com.tellalia.httpinterceptor.models.Rule;
import com.tellalia.httpinterceptor.ui.custom.SpacedRecyclerView;
import com.garvivik.xremoteprefs.MessageBus;
import serialization.SerializationException;

import app.ui.adapter.FilterAdapter;

import android.widget.PopupMenu;

/**
 * Its public fields are read and written directly by the listener classes it creates, so they form
 * the contract between the form and its handlers.
 */
public class RuleFragment extends Fragment {

    /**
     * True only when the arguments carried a "rule" key. It shows the delete button, and it makes
     * a save keep the rule's ord instead of appending after the stored rules.
     */
    public boolean editingExisting;

    /**
     * Set in onViewCreated once every required view is found and null before that; the listeners
     * that read it are attached only after it is built.
     */
    public RuleFragmentBinding binding;

    /**
     * Built in onCreate over the rule's regex list; its item store is what a save writes back into
     * the rule.
     */
    public FilterAdapter regexAdapter;

    /**
     * A blank rule is the starting point for a new one and is replaced when the arguments carry
     * "rule".
     */
    public Rule rule = new Rule();

    public RuleFragment() {
        // The Fragment base class inflates this layout resource; onViewCreated only looks up views
        // in it.
        super(R.layout.rule_fragment);
    }

    public final void closeRuleForm() {
        // Searching from the scroll root finds the focused field anywhere in the form, or gives
        // null if nothing in it has focus.
        View currentFocus = ((ScrollView) binding.rootView).findFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) currentFocus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The keyboard is hidden before the pop so it does not stay open over the screen
                // beneath.
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            currentFocus.clearFocus();
            // The caret is hidden too, so the field no longer shows a cursor once focus is
            // cleared.
            if (currentFocus instanceof EditText) {
                ((EditText) currentFocus).setCursorVisible(false);
            }
        }
        // Pops the latest entry of the parent's back stack. It does not name this fragment, so it
        // removes whatever transaction was added last.
        getParentFragmentManager().popBackStack();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle args = getArguments();
        // Arguments are required even for a new rule; an empty Bundle with neither key is enough.
        if (args == null) {
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
        try {
            // With both keys present, the rule is read first and then its URL and code are
            // overwritten from the response.
            if (args.containsKey("rule")) {
                rule = (Rule) MessageBus.mapper.fromJson(Rule.class, args.getString("rule"));
                editingExisting = true;
            }
            if (args.containsKey("response")) {
                OkHttpResponse response = (OkHttpResponse) MessageBus.mapper.fromJson(OkHttpResponse.class,
                        args.getString("response"));
                // A rule made from a captured response starts with its URL and code.
                rule.setFilterUrl(response.getUri());
                rule.setCode(response.getCode());
            }
        } catch (SerializationException e) {
            // Malformed JSON in either argument stops creation with an IllegalArgumentException
            // that wraps the parse error.
            throw new IllegalArgumentException(e);
        }
        // Needs the final rule, so it comes after both keys are handled; the adapter is also given
        // this fragment.
        regexAdapter = new FilterAdapter(requireContext(), rule.getRegexRules(), this);
        // With this fragment as lifecycle owner, the back callback is active only while the
        // fragment is started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new ListenerHolder(8, this));
    }

    /**
     * Each call makes a new popup anchored to the given view, inflated from filter_menu with icons
     * forced visible. It returns the popup unshown, and the caller attaches its handlers.
     */
    public final PopupMenu showFilterMenu(View anchorView) {
        PopupMenu popupMenu = new PopupMenu(requireContext(), anchorView);
        popupMenu.setForceShowIcon(true);
        popupMenu.getMenuInflater().inflate(R.menu.filter_menu, popupMenu.getMenu());
        return popupMenu;
    }

    /**
     * Every required view is looked up in turn. On the first one missing, i holds its id and the
     * method throws, e.g. "Missing required view with ID: …/rule_name_text". Titles and layouts
     * are required but not kept in the binding.
     */
    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        // i starts at the first id looked up, so if that button is missing, the throw at the end
        // names add_regex_rule_btn even though no else branch sets it.
        int i = R.id.add_regex_rule_btn;
        MaterialButton button = (MaterialButton) AppUtils.findDescendantViewById(rootView, R.id.add_regex_rule_btn);
        if (button != null) {
            TextView textView = (TextView) AppUtils.findDescendantViewById(rootView, R.id.add_rule_title);
            if (textView != null) {
                TextInputEditText bodyText = (TextInputEditText) AppUtils.findDescendantViewById(rootView, R.id.body_text);
                if (bodyText != null) {
                    TextInputLayout bodyTextLayout = (TextInputLayout) AppUtils.findDescendantViewById(rootView, R.id.body_text_layout);
                    if (bodyTextLayout != null) {
                        MaterialButton btnSave = (MaterialButton) AppUtils.findDescendantViewById(rootView, R.id.btnSave);
                        if (btnSave != null) {
                            ImageButton codeFilterType = (ImageButton) AppUtils.findDescendantViewById(rootView, R.id.code_filter_type);
                            if (codeFilterType != null) {
                                TextInputEditText codeText = (TextInputEditText) AppUtils.findDescendantViewById(rootView, R.id.code_text);
                                if (codeText != null) {
                                    TextInputLayout codeTextLayout = (TextInputLayout) AppUtils.findDescendantViewById(rootView, R.id.code_text_layout);
                                    if (codeTextLayout != null) {
                                        ImageButton deleteRuleBtn = (ImageButton) AppUtils.findDescendantViewById(rootView, R.id.delete_rule_btn);
                                        if (deleteRuleBtn != null) {
                                            MaterialCheckBox denyCheckbox = (MaterialCheckBox) AppUtils.findDescendantViewById(rootView, R.id.deny_checkbox);
                                            if (denyCheckbox != null) {
                                                TextView tvFilterTitle = (TextView) AppUtils.findDescendantViewById(rootView, R.id.filters_title);
                                                if (tvFilterTitle != null) {
                                                    MaterialCheckBox modifyCheckbox = (MaterialCheckBox) AppUtils.findDescendantViewById(rootView, R.id.modify_checkbox);
                                                    if (modifyCheckbox != null) {
                                                        SpacedRecyclerView regexRuleList = (SpacedRecyclerView) AppUtils.findDescendantViewById(rootView, R.id.regex_rule_list);
                                                        if (regexRuleList != null) {
                                                            ImageButton reqBodyFilterTypeBtn = (ImageButton) AppUtils.findDescendantViewById(rootView, R.id.req_body_filter_type);
                                                            if (reqBodyFilterTypeBtn != null) {
                                                                MaterialSwitch ruleEnabledSwitch = (MaterialSwitch) AppUtils.findDescendantViewById(rootView, R.id.rule_enabled_switch);
                                                                if (ruleEnabledSwitch != null) {
                                                                    TextInputLayout ruleNameLayout = (TextInputLayout) AppUtils.findDescendantViewById(rootView, R.id.rule_name_layout);
                                                                    if (ruleNameLayout != null) {
                                                                        TextInputEditText ruleNameText = (TextInputEditText) AppUtils.findDescendantViewById(rootView, R.id.rule_name_text);
                                                                        if (ruleNameText != null) {
                                                                            TextView spoofReqTitle = (TextView) AppUtils.findDescendantViewById(rootView, R.id.spoof_req_title);
                                                                            if (spoofReqTitle != null) {
                                                                                ImageButton urlFilterType = (ImageButton) AppUtils.findDescendantViewById(rootView, R.id.url_filter_type);
                                                                                if (urlFilterType != null) {
                                                                                    TextInputLayout urlLayout = (TextInputLayout) AppUtils.findDescendantViewById(rootView, R.id.url_layout);
                                                                                    if (urlLayout != null) {
                                                                                        TextInputEditText urlText = (TextInputEditText) AppUtils.findDescendantViewById(rootView, R.id.url_text);
                                                                                        if (urlText != null) {
                                                                                            // The binding keeps the scroll root plus fourteen
                                                                                            // views, and every later step reaches views through
                                                                                            // it or through the locals just found.
                                                                                            binding = new RuleFragmentBinding((ScrollView) rootView, button, btnSave, codeFilterType, codeText, deleteRuleBtn, denyCheckbox, modifyCheckbox , regexRuleList, reqBodyFilterTypeBtn, ruleEnabledSwitch, ruleNameText, urlFilterType, urlText, bodyText);
                                                                                            // Name and body are set even when null, which shows
                                                                                            // an empty field. URL and code are set only when
                                                                                            // present, so a new rule shows empty fields there.
                                                                                            ruleNameText.setText(rule.getName());
                                                                                            if (rule.getFilterUrl() != null) {
                                                                                                ((TextInputEditText) binding.urlText).setText(rule.getFilterUrl());
                                                                                            }
                                                                                            // The Integer code is shown as decimal text, e.g.
                                                                                            // 404 becomes "404", which the save path parses
                                                                                            // back.
                                                                                            if (rule.getCode() != null) {
                                                                                                ((TextInputEditText) binding.codeText).setText(String.valueOf(rule.getCode()));
                                                                                            }
                                                                                            bodyText.setText(rule.getBody());
                                                                                            ((MaterialSwitch) binding.ruleEnabledSwitch).setChecked(rule.isEnabled());
                                                                                            ((MaterialCheckBox) binding.denyCheckbox).setChecked(rule.isDeny());
                                                                                            ((MaterialCheckBox) binding.modifyCheckbox).setChecked(rule.isAffectRequest());
                                                                                            ((MaterialCheckBox) binding.denyCheckbox).setOnCheckedChangeListener(new RuleCheckedListener(this, 0));
                                                                                            ((MaterialCheckBox) binding.modifyCheckbox).setOnCheckedChangeListener(new RuleCheckedListener(this, 1));
                                                                                            ((MaterialSwitch) binding.ruleEnabledSwitch).setOnCheckedChangeListener(new RuleCheckedListener(this, 2));
                                                                                            // Makes the activity's bottom sheet hideable while
                                                                                            // this form is set up; BottomSheetBehavior.from
                                                                                            // throws if that view has no bottom-sheet behavior.
                                                                                            BottomSheetBehavior.from(requireActivity().findViewById(R.id.bottom_sheet)).setHideable(true);
                                                                                            ((MaterialButton) binding.saveButton).setOnClickListener(new RuleFormClickListener(this, 1));
                                                                                            // Only an existing rule can be deleted; for a new
                                                                                            // one the button takes no space in the layout.
                                                                                            binding.deleteRuleButton.setVisibility(editingExisting ? View.VISIBLE : View.GONE);
                                                                                            // Action 2 goes to the delete-confirm branch of
                                                                                            // RuleFormClickListener.
                                                                                            binding.deleteRuleButton.setOnClickListener(new RuleFormClickListener(this, 2));

                                                                                            // One popup per match-type button is built here and
                                                                                            // kept for every later click on that button.
                                                                                            PopupMenu urlFilterTypeMenu = showFilterMenu(binding.urlFilterTypeButton);
                                                                                            PopupMenu codeFilterTypeMenu = showFilterMenu(binding.codeFilterTypeButton);
                                                                                            PopupMenu reqBodyFilterTypeMenu = showFilterMenu(binding.requestBodyFilterTypeButton);

                                                                                            // Each button starts with the icon of the rule's
                                                                                            // current match type for its field.
                                                                                            binding.urlFilterTypeButton.setImageResource(rule.getUrlMatchType().iconResId);
                                                                                            binding.codeFilterTypeButton.setImageResource(rule.getCodeMatchType().iconResId);
                                                                                            binding.requestBodyFilterTypeButton.setImageResource(rule.getRequestBodyMatchType().iconResId);

                                                                                            // Ids 2, 3 and 4 tell the shared listener which of
                                                                                            // the three match types a chosen item belongs to.
                                                                                            urlFilterTypeMenu.setOnMenuItemClickListener(new RuleFragmentListener(this, 2));
                                                                                            codeFilterTypeMenu.setOnMenuItemClickListener(new RuleFragmentListener(this, 3));
                                                                                            reqBodyFilterTypeMenu.setOnMenuItemClickListener(new RuleFragmentListener(this, 4));

                                                                                            binding.urlFilterTypeButton.setOnClickListener(new ClickDispatcher(urlFilterTypeMenu, 7));
                                                                                            binding.codeFilterTypeButton.setOnClickListener(new ClickDispatcher(codeFilterTypeMenu, 8));
                                                                                            binding.requestBodyFilterTypeButton.setOnClickListener(new ClickDispatcher(reqBodyFilterTypeMenu, 9));
                                                                                            ((TextInputEditText) binding.urlText).addTextChangedListener(new RuleTextWatcher(1, this));
                                                                                            ((MaterialButton) binding.addRegexRuleButton).setOnClickListener(new RuleFormClickListener(this, 0));
                                                                                            // Attached last among the views; it shows the
                                                                                            // adapter made in onCreate from the rule's regex
                                                                                            // list.
                                                                                            binding.regexRuleList.setAdapter(regexAdapter);

                                                                                            // With this fragment as lifecycle owner, results
                                                                                            // under "regex_rule_response" reach
                                                                                            // RuleFragmentListener 1 only while the fragment is
                                                                                            // at least started, and the listener is removed when
                                                                                            // it is destroyed.
                                                                                            getParentFragmentManager().setFragmentResultListener("regex_rule_response", this, new RuleFragmentListener(this, 1));
                                                                                            // This is the only exit from the method that does
                                                                                            // not throw.
                                                                                            return;
                                                                                        } else {
                                                                                            // Each else records the id of the view that was
                                                                                            // null, so only the first missing view in lookup
                                                                                            // order is reported.
                                                                                            i = R.id.url_text;
                                                                                        }
                                                                                    } else {
                                                                                        i = R.id.url_layout;
                                                                                    }
                                                                                } else {
                                                                                    i = R.id.url_filter_type;
                                                                                }
                                                                            } else {
                                                                                i = R.id.spoof_req_title;
                                                                            }
                                                                        } else {
                                                                            i = R.id.rule_name_text;
                                                                        }
                                                                    } else {
                                                                        i = R.id.rule_name_layout;
                                                                    }
                                                                } else {
                                                                    i = R.id.rule_enabled_switch;
                                                                }
                                                            } else {
                                                                i = R.id.req_body_filter_type;
                                                            }
                                                        } else {
                                                            i = R.id.regex_rule_list;
                                                        }
                                                    } else {
                                                        i = R.id.modify_checkbox;
                                                    }
                                                } else {
                                                    i = R.id.filters_title;
                                                }
                                            } else {
                                                i = R.id.deny_checkbox;
                                            }
                                        } else {
                                            i = R.id.delete_rule_btn;
                                        }
                                    } else {
                                        i = R.id.code_text_layout;
                                    }
                                } else {
                                    i = R.id.code_text;
                                }
                            } else {
                                i = R.id.code_filter_type;
                            }
                        } else {
                            i = R.id.btnSave;
                        }
                    } else {
                        i = R.id.body_text_layout;
                    }
                } else {
                    i = R.id.body_text;
                }
            } else {
                i = R.id.add_rule_title;
            }
        }
        // getResourceName gives the full "package:type/entry" name, so the message shows the
        // missing id by name instead of as a number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
