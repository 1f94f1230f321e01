package app.interceptor.ui;

import android.view.View;

/**
 * Shared by the rule list's buttons.
 */
public final class RuleListClickListener implements View.OnClickListener {

    public final int actionId;
    public final RulesFragment fragment;

    public RuleListClickListener(RulesFragment rulesFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = rulesFragment;
    }

    // 0: leave the rule list, otherwise: open the editor for a new rule
    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                fragment.Ooo0O0oO().OOOoO0o0();
                return;
            default:
                // Passing null gives the editor no existing rule to load.
                fragment.openRuleEditor(null);
                return;
        }
    }
}
