/*
 * Edits one regex rule in a fragment. onCreate loads the rule from the argument JSON through
 * MessageBus.mapper, or keeps a fresh one, and fills in defaults. onViewCreated copies the rule's
 * fields into the form and, on save, copies them back, serializes the rule and hands it to the
 * parent fragment manager. The regexRule field is the state the two callbacks share, so onCreate
 * must run before the view is built.
 */
package app.interceptor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.garvivik.xremoteprefs.MessageBus;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.RegexRule;

import app.ui.adapter.RequestPart;
import serialization.SerializationException;

/**
 * The form of one regex rule: its name, the part of the request it works on, the pattern and its
 * replacement. Save answers "regex_rule_response" with the rule as JSON and closes the form; the
 * "regex_rule" argument, when given, is the rule to edit.
 */
public final class RegexRuleFragment extends Fragment {
    public RegexRule regexRule = new RegexRule();

    public RegexRuleFragment() {
        super(R.layout.regex_rule_fragment);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null && getArguments().containsKey("regex_rule")) {
            try {
                // If parsing throws, the stack trace is printed and the blank rule from the field
                // initializer stays in place.
                regexRule = (RegexRule) MessageBus.mapper.fromJson(RegexRule.class, getArguments().getString("regex_rule"));
            } catch (SerializationException e) {
                e.printStackTrace();
            }
        }
        // An id of 0 marks a new rule: it takes the current time in milliseconds as its id and
        // starts enabled, while loaded rules keep their own id and flag.
        if (regexRule.getId() == 0) {
            regexRule.setId(System.currentTimeMillis());
            regexRule.setEnabled(true);
        }
        // Defaulting the target keeps the ordinal lookup below from meeting null.
        if (regexRule.getTarget() == null) {
            regexRule.setTarget(RequestPart.Url);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        EditText name = view.findViewById(R.id.regex_rule_name_text);
        RadioGroup target = view.findViewById(R.id.regex_rule_target);
        EditText regex = view.findViewById(R.id.regex_text);
        EditText replacement = view.findViewById(R.id.replacement_text);
        name.setText(regexRule.getName());
        regex.setText(regexRule.getRegex());
        replacement.setText(regexRule.getReplacement());
        // The array is indexed by RequestPart ordinal, so its order must follow the enum's
        // declaration order.
        int[] ids = {R.id.target_url, R.id.target_headers, R.id.target_body};
        target.check(ids[regexRule.getTarget().ordinal()]);
        view.findViewById(R.id.regex_rule_save).setOnClickListener(v -> {
            regexRule.setName(name.getText().toString());
            regexRule.setRegex(regex.getText().toString());
            regexRule.setReplacement(replacement.getText().toString());
            int checked = target.getCheckedRadioButtonId();
            // Any checked id other than body or headers, including none checked, maps to Url.
            regexRule.setTarget(checked == R.id.target_body ? RequestPart.Body
                    : checked == R.id.target_headers ? RequestPart.Headers : RequestPart.Url);
            Bundle result = new Bundle();
            try {
                // If serialization throws, the result is still sent, but without the "regex_rule"
                // key.
                result.putString("regex_rule", MessageBus.mapper.toJson(regexRule));
            } catch (SerializationException e) {
                e.printStackTrace();
            }
            getParentFragmentManager().setFragmentResult("regex_rule_response", result);
            getParentFragmentManager().popBackStack();
        });
    }
}
