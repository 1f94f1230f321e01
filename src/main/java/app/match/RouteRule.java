/*
 * Base for rules tied to a status code and up to two patterns. The constructor records whether
 * each pattern contains a Placeholders.PATTERN match. format fills that pattern's placeholders
 * from match groups. Subclasses supply resolve to produce a RuleSet and attach to add to a shared
 * builder.
 */
package app.match;

import app.callbacks.IndexedCallback;
import app.highlight.InjectionTarget;
import app.strings.Placeholders;
import app.strings.SortKeys;
import com.bumptech.glide.manager.oo0o0o0O_2;
import text.offset.MatchGroup;

public abstract class RouteRule {

    public final StatusCode mode;

    public final String pattern;

    public final boolean hasPattern;

    public final String extraPattern;

    public final boolean hasExtraPattern;

    public RouteRule(final StatusCode mode, final String pattern, final String extraPattern) {
        this.mode = mode;
        this.pattern = pattern;
        // A null pattern gives false, so format then returns null without calling substitute.
        this.hasPattern = pattern != null && Placeholders.PATTERN.matcher(pattern).find();
        this.extraPattern = extraPattern;
        this.hasExtraPattern = extraPattern != null && Placeholders.PATTERN.matcher(extraPattern).find();
    }

    /**
     * Fills the pattern's placeholders from the given groups; returns the pattern unchanged when it has none
     * or when any argument is missing.
     */
    public final String format(final CharSequence input, final MatchGroup[] groups) {
        // A pattern with no placeholder is returned as it is, even when input and groups are
        // given.
        return this.hasPattern && this.pattern != null && input != null && groups != null ? Placeholders.substitute(this.pattern, input, groups) : this.pattern;
    }

    @Override
    public final String toString() {
        return SortKeys.describe(this, new IndexedCallback(20, this));
    }

    public abstract RuleSet resolve(InjectionTarget thisIn, String input, boolean transform, boolean shift);

    /**
     * Adds this rule's contribution to the given builder.
     */
    public abstract void attach(final Host receiver, final oo0o0o0O_2 cache);
}
