/*
 * Tests a List of scopes against a run of literal tokens collected by ScopeParser.parseTerm, using
 * a HookFilter for each literal.
 */
package app.language;

import app.dispatch.HookFilter;

import java.util.ArrayList;
import java.util.List;

public final class ScopeAlternatives implements ScopeMatcher {
    public final ScopeParser parser;
    public final ArrayList alternatives;

    public ScopeAlternatives(ScopeParser parser, ArrayList alternatives) {
        this.parser = parser;
        this.alternatives = alternatives;
    }

    @Override // app.language.ScopeMatcher
    public final boolean matches(Object scopes) {
        ScopeDefaults scopeDefaults = this.parser.defaults;
        scopeDefaults.getClass();
        List list = (List) scopes;
        // A list shorter than the literal run can never match, so it fails before any filtering.
        if (list.size() < this.alternatives.size()) {
            return false;
        }
        // The index is a one-element array, so each HookFilter call can read and change the same
        // position.
        int[] index = {0};
        return this.alternatives.stream().allMatch(new HookFilter(scopeDefaults, index, list, 1));
    }
}
