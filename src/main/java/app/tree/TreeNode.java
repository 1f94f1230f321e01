/*
 * Node of a parent-linked tree whose text, kind and line range come from an optional NodeInfo. A
 * node without one is a placeholder, and addChild splices its children into the parent instead of
 * adding the node itself. addChild keeps each child's parent and index in step with its slot. Line
 * lookups fall back to the first child when the node's own value is unset.
 */
package app.tree;

import app.info.NodeInfo;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    public TreeNode parent;

    public List children;

    public int startPos;
    public int endPos;
    public int index;
    public NodeInfo info;

    /**
     * Positions and index start at -1 here, while the no-arg constructor leaves them at 0 and info
     * null, which makes a placeholder.
     */
    public TreeNode(NodeInfo info) {
        this.startPos = -1;
        this.endPos = -1;
        this.index = -1;
        this.info = info;
    }

    public TreeNode() {
    }

    public boolean isPlaceholder() {
        return this.info == null;
    }

    public final int getChildCount() {
        List it = this.children;

        return (it != null) ? it.size() : 0;
    }

    public final int getStartLine() {
        int i;

        if (this.info == null || (i = this.info.startLine) == 0) {
            return getChildCount() > 0 ? getChild(0).getStartLine() : 0;
        } else {
            return i;
        }
    }

    public final int getEndLine() {
        int i;

        // Here -1 marks an unset end line, and the fallback is again child 0, not the last child.
        if (this.info == null || (i = this.info.endLine) == -1) {
            return getChildCount() > 0 ? getChild(0).getEndLine() : 0;
        } else {
            return i;
        }
    }

    public String getText() {
        String str;

        if (this.info == null || (str = this.info.text) == null) {
            return null;
        } else {
            return str;
        }
    }

    public int getKind() {
        if (this.info == null) {
            return 0;
        } else {
            return this.info.kind;
        }
    }

    public final TreeNode getChild(int i) {
        // An index past the end gives null; a negative index reaches List.get and throws.
        return (this.children == null || i >= this.children.size()) ? null : (TreeNode) this.children.get(i);
    }

    public final void addChild(TreeNode t) {
        if (t != null) {
            if (t.isPlaceholder()) {
                List childrenOfOther = this.children;
                // Adopting a placeholder's list shares it rather than copying it, so splicing a
                // node's own list into itself is refused; a placeholder with no children adds
                // nothing.
                if (childrenOfOther != null && childrenOfOther == t.children) {
                    throw new RuntimeException("attempt to add child list to itself");
                } else if (t.children != null) {
                    List childrenOfThis = this.children;
                    if (childrenOfThis != null) {
                        int add_index = t.children.size();
                        // Appended children are renumbered from their new slot: with 2 existing
                        // children and 3 spliced in, the new ones get indexes 2, 3 and 4.
                        for (int i = 0; i < add_index; i++) {
                            TreeNode c = (TreeNode) t.children.get(i);
                            this.children.add(c);
                            c.parent = this;
                            c.index = this.children.size() - 1;
                        }
                    } else {
                        this.children = t.children;
                        int childIndex = this.children.size();
                        for (int i = 0; i < childIndex; i++) {
                            TreeNode c = getChild(i);
                            c.index = i;
                            c.parent = this;
                        }
                    }

                }
            } else {
                if (this.children == null) {
                    this.children = new ArrayList<>();
                }
                this.children.add(t);
                t.parent = this;
                t.index = this.children.size() - 1;
            }
        }
    }

    public String toString() {
        if (isPlaceholder()) {
            return "nil";
        } else if (getKind() == 0) {
            return "<errornode>";
        } else {
            String str;
            if (this.info == null || (str = this.info.text) == null) {
                return null;
            } else {
                return str;
            }
        }
    }
}
