/*
 * Walks a TreeNode tree depth first, keeping the current node in position and using a TreeCursor
 * queue to hand out items. The first next call returns position itself. Later calls descend to the
 * first child, or climb through parents to the next unvisited sibling, pushing items onto the
 * cursor and taking one back. hasNext and next both ask the Functions object for child counts, and
 * cursor must be set before a walk moves past the start.
 */
package app.tree;

import app.cursor.TreeCursor;

import shape.Functions;

import java.util.Iterator;

public final class TreeIterator implements Iterator {

    public Functions comparator;

    public TreeNode rootNode;

    public Object position;

    public boolean atStart;

    public TreeCursor cursor;

    public Object rootValue;

    public TreeNode current;

    public TreeNode pendingNode;

    public boolean hasNext() {
        if (this.atStart) {

            // Before the first next call, iteration is allowed only when rootValue is non-null.
            return this.rootValue != null;
        } else if (this.cursor == null || this.cursor.size() <= 0) {

            // With nothing queued, more remains only if position can still descend to a child or
            // climb to a parent.
            return this.position != null && (comparator.getChildCount(this.position) > 0 ||
                    (this.position == null ? null : ((TreeNode) this.position).parent) != null);
        } else {

            return true;
        }
    }

    public Object next() {
        TreeNode lastNode = this.current;
        TreeCursor cursor = this.cursor;
        Functions vistor = this.comparator;
        Object object = null;

        if (!this.atStart) {
            if (cursor != null && cursor.size() > 0) {

                // Queued items are drained before the walk moves on.
                object = cursor.remove();
            } else if (this.position == null) {

                object = lastNode;
            } else {
                TreeNode link;
                int i;
                if (vistor.getChildCount(this.position) > 0) {
                    // Descending takes child 0 but returns pendingNode rather than the child just
                    // queued.
                    link = null;
                    if (this.position != null) {

                        link = ((TreeNode) this.position).getChild(0);
                    }
                    this.position = link;
                    cursor.items.add(link);
                    object = this.pendingNode;
                } else {
                    link = null;
                    if (this.position != null) {
                        link = ((TreeNode) this.position).parent;
                    }
                    // Climbs while position is the last child. For example, index 2 in a parent
                    // with 3 children gives 3 >= 3, so rootNode is queued and the walk moves up;
                    // with 4 children the loop stops and child 3 comes next.
                    while (link != null) {
                        if (this.position == null) {
                            i = 0;
                        } else {
                            i = ((TreeNode) this.position).index;
                        }
                        i = i + 1;

                        if (i >= vistor.getChildCount(link)) {
                            cursor.items.add(this.rootNode);
                            this.position = link;

                            link = link.parent;
                        } else {
                            break;
                        }
                    }
                    // Climbing past the top ends the walk: position becomes null, so hasNext then
                    // depends only on queued items.
                    if (link == null) {

                        this.position = null;
                        cursor.items.add(lastNode);
                        object = cursor.remove();
                    } else {

                        if (this.position == null) {
                            i = 0;
                        } else {
                            i = ((TreeNode) this.position).index;
                        }
                        i = i + 1;

                        this.position = link.getChild(i);

                        cursor.items.add(this.position);
                        object = cursor.remove();
                    }
                }
            }
        } else {

            this.atStart = false;

            if (vistor.getChildCount(this.position) == 0) {
                cursor.items.add(lastNode);

                object = this.position;
            } else {
                object = this.position;
            }
        }
        return object;
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
