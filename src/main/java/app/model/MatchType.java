/*
 * Each constant holds just a drawable id, which RuleFragmentListener sets on the rule form's
 * button when that constant is picked.
 */
package app.model;

import com.tellalia.httpinterceptor.R;

/** How a rule's filter text is matched: as a substring or as a regular expression. */
public enum MatchType {
    Contains(R.drawable.match_contains),
    Regex(R.drawable.match_regex);

    /** The icon of the filter-type button that shows this match type. */
    public final int iconResId;

    MatchType(int iconResId) {
        this.iconResId = iconResId;
    }
}
