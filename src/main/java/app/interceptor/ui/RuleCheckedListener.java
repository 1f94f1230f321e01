/*
 * Writes a checkbox's new state straight into the rule the form holds, picking the setter by the
 * kind fixed at construction; the rule is changed in place and nothing is saved here.
 */
package app.interceptor.ui;

import android.widget.CompoundButton;

/** The checks of the rule form, by kind: 0 deny the request, 1 modify it, 2 the rule is enabled. */
public final class RuleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final RuleFragment fragment;
    public final int kind;

    public RuleCheckedListener(RuleFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 0:
                fragment.rule.setDeny(isChecked);
                return;
            case 1:
                fragment.rule.setAffectRequest(isChecked);
                return;
            // Any kind other than 0 or 1 lands here, so an unexpected kind sets enabled.
            default:
                fragment.rule.setEnabled(isChecked);
        }
    }
}
