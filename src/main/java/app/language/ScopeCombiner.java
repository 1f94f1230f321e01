/*
 * Combines ScopeMatcher operands built by ScopeParser. Kind 0 is AND over a list, kind 1 is OR
 * over a list, and any other kind negates a single matcher. The list loops stop at the first
 * deciding result.
 */
package app.language;

import java.util.ArrayList;

public final class ScopeCombiner implements ScopeMatcher {
    public final int kind;
    public final Object operands;

    public ScopeCombiner(int kind, Object operands) {
        this.kind = kind;
        this.operands = operands;
    }

    @Override // app.language.ScopeMatcher
    public final boolean matches(Object scopes) {
        switch (this.kind) {
            // An empty list matches everything here, which is what an expression with no terms
            // produces.
            case 0:
                for (ScopeMatcher scopeMatcher : (ArrayList<ScopeMatcher>) this.operands) {
                    if (!scopeMatcher.matches(scopes)) {
                        return false;
                    }
                }
                return true;
            // An empty list never matches.
            case 1:
                for (ScopeMatcher scopeMatcher2 : (ArrayList<ScopeMatcher>) this.operands) {
                    if (scopeMatcher2.matches(scopes)) {
                        return true;
                    }
                }
                return false;
            // A null operand, such as a trailing "-" with no term, makes the negation return
            // false.
            default:
                ScopeMatcher scopeMatcher3 = (ScopeMatcher) this.operands;
                return scopeMatcher3 != null && !scopeMatcher3.matches(scopes);
        }
    }
}
