/*
 * Pairs a MatchNode with a MatchElement in two public final fields.
 */
package app.highlight;

import app.match.MatchElement;

public final class NodePair {
    public final MatchNode node;
    public final MatchElement element;

    public NodePair(MatchNode node, MatchElement element) {
        this.node = node;
        this.element = element;
    }
}
