/*
 * Copies the URL field's full text into the form's rule after each edit, the only one of the three
 * callbacks that acts.
 */
package app.interceptor.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Kind 1: the URL filter of the rule follows the URL field as it is typed. */
public final class RuleTextWatcher implements TextWatcher {
    public final int kind;
    public final RuleFragment fragment;

    public RuleTextWatcher(int kind, RuleFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole text replaces the filter every time, so clearing the field leaves an empty
        // filter rather than the old one.
        fragment.rule.setFilterUrl(s.toString());
    }
}
