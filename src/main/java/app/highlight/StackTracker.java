/*
 * Records scope-depth transitions as a flat list of integer pairs while a caller pushes states or
 * matches at rising depths. pushMatch passes a node's attributes scope to pushState. pushState
 * ignores any depth that is not beyond currentDepth and otherwise advances currentDepth to it.
 */
package app.highlight;

import app.grammar.Scope;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.config.TypedHolder;

public final class StackTracker {

    public static final ArrayDeque EMPTY_STACK = new ArrayDeque(0);

    public final List rules;
    public final List stackChanges;
    public int currentDepth = 0;

    public StackTracker(ArrayList rules) {
        this.rules = rules;
        this.stackChanges = new ArrayList();
    }

    public final void pushState(Scope scope, int depth) {
        if (currentDepth >= depth) {
            return;
        }
        int scopeDepth = scope != null ? scope.depth : 0;
        if (!rules.isEmpty()) {
            List parentScopes = scope != null ? ((TypedHolder) scope.path).toList() : Collections.EMPTY_LIST;
            Iterator it = rules.iterator();
            if (it.hasNext()) {
                Rule rule = (Rule) it.next();
                // any registered rule ends in a NullPointerException
                throw null;
            }
        }
        // A null scope counts as depth 0. A pair (previous currentDepth, scope depth) is appended
        // unless the last stored scope depth already equals this one; for example, pushing depth 5
        // from 0 with a scope of depth 3 stores [0, 3].
        if (stackChanges.isEmpty() || (Integer) stackChanges.get(stackChanges.size() - 1) != scopeDepth) {
            stackChanges.add(currentDepth);
            stackChanges.add(scopeDepth);
            currentDepth = depth;
        } else {
            currentDepth = depth;
        }
    }

    public final void pushMatch(MatchNode matchNode, int depth) {
        pushState(matchNode.attributes, depth);
    }
}
