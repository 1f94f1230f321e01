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
                // The back arrow does what back does (ListenerHolder 9).
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                // Passing null gives the editor no existing rule to load.
                fragment.openRuleEditor(null);
                return;
        }
    }
}
