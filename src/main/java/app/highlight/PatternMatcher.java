/*
 * A ProjectItemBinding built with 9 and false as its last two superclass arguments, plus an
 * ignoreCase flag taken from the pattern argument.
 */
package app.highlight;

import text.offset.OffsetRange;

import app.match.StatusCode;

import app.config.ProjectItemBinding;

public final class PatternMatcher extends ProjectItemBinding {
    public final boolean ignoreCase;

    public PatternMatcher(StatusCode spanned, OffsetRange[] item, boolean pattern) {
        super(spanned, item, 9, false);
        this.ignoreCase = pattern;
    }
}
