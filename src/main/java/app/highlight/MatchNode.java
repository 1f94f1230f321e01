/*
 * Builds chains of match nodes, each linking to its parent, with the depth derived from that
 * chain. equals walks both parent chains in step and then compares the two nodes' own attribute
 * lists. hashCode mixes the attributes, name, element and depth with the parent's name. withName
 * and withAttributes return this when nothing changes; otherwise they return a copy that shares
 * every other field. toString renders the path from the topmost node down to this one.
 */
package app.highlight;

import app.grammar.Scope;

import app.match.StatusCode;

import app.config.TypedHolder;

import app.tree.TreeNode;

import java.util.ArrayList;
import java.util.Objects;

public final class MatchNode implements TreeNode {

    /**
     * ROOT has no parent, so its depth is 1. Its name, children and attributes are null.
     */
    public static final MatchNode ROOT = new MatchNode(null, StatusCode.ZERO, 0, 0, false, null, null, null);

    public final MatchNode parent;

    public final StatusCode element;

    public final int depth;

    public int index;

    public int rank;

    public final boolean optional;

    public final String name;

    public final Scope children;

    public final Scope attributes;

    public MatchNode(MatchNode parent, StatusCode element, int index, int rank, boolean optional, String name, Scope children, Scope attributes) {
        this.parent = parent;
        this.element = element;
        // Depth counts the nodes in the chain up to the top. A parentless node is 1 and its child
        // is 2, so depth never depends on the index argument.
        this.depth = parent != null ? 1 + parent.depth : 1;
        this.index = index;
        this.rank = rank;
        this.optional = optional;
        this.name = name;
        this.children = children;
        this.attributes = attributes;
    }

    public final MatchNode withName(String name) {
        // A copy is made whenever this node's name is null, even if the new name is also null.
        return this.name != null && this.name.equals(name) ? this : new MatchNode(this.parent, this.element, this.index, this.rank, this.optional, name, this.children, this.attributes);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof MatchNode) {
            MatchNode other = (MatchNode) o;
            if (this == other) {
                return true;
            } else {
                MatchNode otherNode = other;
                MatchNode node = this;
                // The two chains advance one parent at a time and stop early once both reach the
                // same instance. Because depths must match at every step, both chains reach null
                // together when they have equal length.
                while (node != otherNode && (node != null || otherNode != null)) {
                    if (node == null || otherNode == null || node.depth != otherNode.depth || !Objects.equals(node.element, otherNode.element) || !Objects.equals(node.name, otherNode.name)) {
                        return false;
                    }
                    node = node.parent;
                    otherNode = otherNode.parent;
                }
                Scope otherScope = other.attributes;
                // Only this node's attributes are compared, not its parents'. Entries must match
                // pairwise by id and by the second value of their TypedHolder, and the lists must
                // end at the same point.
                for (Scope scope = this.attributes; scope != otherScope && (scope != null || otherScope != null); otherScope = (Scope) otherScope.next) {
                    if (scope == null || otherScope == null || scope.id != otherScope.id || !Objects.equals(((TypedHolder) scope.value).second, ((TypedHolder) otherScope.value).second)) {
                        return false;
                    }
                    scope = (Scope) scope.next;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = Objects.hashCode(this.attributes) + 31;
        result = (result * 31) + Objects.hashCode(this.name);
        // Only the parent's name is hashed: equals compares the parents without their attributes.
        result = (result * 31) + (this.parent == null ? 0 : Objects.hashCode(this.parent.name));
        result = (result * 31) + Objects.hashCode(this.element);
        return (result * 31) + this.depth;
    }

    /**
     * Rank and index are copied as they are now, since both fields are mutable.
     */
    public final MatchNode withAttributes(Scope attributes) {
        if (Objects.equals(this.attributes, attributes)) {
            return this;
        } else {
            int rank = this.rank;
            int previousIndex = this.index;
            MatchNode parent = this.parent;
            // This throws NullPointerException for a parentless node such as ROOT whose attributes
            // would change.
            parent.getClass();
            return new MatchNode(parent, this.element, previousIndex, rank, this.optional, this.name, this.children, attributes);
        }
    }

    /**
     * The recursion reaches the top first, so entries are added from the topmost node down to this
     * one.
     */
    public final void collectDescription(ArrayList<String> to) {
        MatchNode entry = this.parent;
        if (entry != null) {
            entry.collectDescription(to);
        }
        to.add("(" + this.element + ", " + this.children + ", " + this.attributes + ")");
    }

    @Override
    public final String toString() {
        ArrayList<String> parts = new ArrayList();
        this.collectDescription(parts);
        return "[" + String.join(", ", parts) + "]";
    }
}
