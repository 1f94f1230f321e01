/*
 * Handles a click on a row of a tree that is shown as a flat list of visible nodes. The target is
 * cast to the TreeAdapter that owns the node list and the notifier, and extra is cast to the
 * clicked row's holder. For a node with children, the click either removes its visible descendants
 * or inserts its children's flattened subtrees right after it. The change is recorded in an
 * ExpandResult, and the notifier is then told about exactly that range. Last, the adapter's click
 * listener, if one is set, receives the node.
 */
package app.ui.adapter;

import state.ElectronMarker;

import data.RuleCollection;

import app.interceptor.ui.HttpFragment;
import app.ui.HttpListAdapter;

import android.view.View;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.OkHttpResponse;

import java.util.ArrayList;
import java.util.List;

import tree.NodeTree;

import recycler.TreeNotifier;

import androidx.fragment.app.FragmentActivity;

import treeview.BaseViewHolder;
import treeview.ExpandResult;
import treeview.ResponseNode;
import treeview.TreeAdapter;
import treeview.TreeClickListener;

/**
 * Members of ClickListener that no job of the app reaches: its kinds of a request tree view, whose
 * classes are not in the program. Moved out of it unchanged; this file is left out of the build
 * (see the README).
 */
final class ClickListenerRest {
            default: {
                TreeAdapter treeAdapter = (TreeAdapter)this.target;
                TreeNotifier notifier = treeAdapter.notifier;
                BaseViewHolder holder = (BaseViewHolder)this.extra;
                NodeTree nodeTree = treeAdapter.nodeTree;
                // RecyclerView's getAdapterPosition returns -1 (NO_POSITION) while the row has no
                // bound position, such as during a pending layout, and such clicks are ignored.
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    // The position indexes the flat visible list, so it picks the node drawn in
                    // that row.
                    ResponseNode node = (ResponseNode)nodeTree.nodes.get(position);

                    // 只有带子节点的节点才切换展开状态
                    if (node.getChildren() != null && !node.getChildren().isEmpty()) {
                        // The same list object as nodeTree.nodes, so edits made through it change
                        // the adapter's data directly.
                        ArrayList nodes = nodeTree.nodes;
                        ExpandResult result;
                        // The labeled block lets the already-shown branch leave early with break
                        // toggle and still reach the notifications after it. Every path inside
                        // assigns result.
                        toggle: {
                            // Repeats the position and children checks. Every path that leaves the
                            // list untouched yields noChange, so the notifications below are
                            // skipped.
                            if (position >= 0 && position < nodes.size()) {
                                // Read from the list again rather than reusing node, but at this
                                // index it is the same object.
                                ResponseNode clicked = (ResponseNode)nodes.get(position);
                                List<ResponseNode> children = clicked.getChildren();
                                if (children != null && !children.isEmpty()) {
                                    if (clicked.isExpanded()) {
                                        // 折叠：移除紧随其后的所有子孙节点
                                        if (position >= 0 && position < nodes.size()) {
                                            ResponseNode collapsing = (ResponseNode)nodes.get(position);
                                            if (collapsing.isExpanded()) {
                                                List<ResponseNode> collapsingChildren = collapsing.getChildren();
                                                if (collapsingChildren != null && !collapsingChildren.isEmpty()) {
                                                    // A node's visible descendants always follow it
                                                    // contiguously. The scan stops at the first row
                                                    // whose ancestor chain does not reach the collapsing
                                                    // node. Example: position 2, rows 3 and 4 are
                                                    // descendants and row 5 is a sibling, so start is 3,
                                                    // end is 5 and removed is 2.
                                                    int start = position + 1;
                                                    // end is exclusive, so after the scan the rows from
                                                    // start to end - 1 are the descendants.
                                                    int end = start;
                                                    scan: while (end < nodes.size()) {
                                                        // Walks the whole ancestor chain, not just the
                                                        // direct parent, so grandchildren and deeper rows
                                                        // inserted by an earlier expand are removed as well.
                                                        for (ResponseNode parent = ((ResponseNode)nodes.get(end))
                                                                .getParent(); parent != null; parent = parent.getParent()) {
                                                            if (parent == collapsing) {
                                                                // continue scan moves to the next row as soon as one
                                                                // ancestor matches. Running out of ancestors falls
                                                                // through to the break, which ends the block.
                                                                end++;
                                                                continue scan;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    int removed = end - start;
                                                    if (removed > 0) {
                                                        // Clearing the sublist removes the whole block with
                                                        // one shift of the backing list.
                                                        nodes.subList(start, end).clear();
                                                    }
                                                    // The flag is cleared even when no rows follow, so
                                                    // the node's state stays consistent.
                                                    collapsing.setExpanded(false);
                                                    // With no rows after the node, removed is 0, so only
                                                    // the row itself is refreshed below.
                                                    result = new ExpandResult(true, false, position, start, removed);
                                                } else {
                                                    collapsing.setExpanded(false);
                                                    result = ExpandResult.noChange();
                                                }
                                            } else {
                                                collapsing.setExpanded(false);
                                                result = ExpandResult.noChange();
                                            }
                                        } else {
                                            result = ExpandResult.noChange();
                                        }
                                    } else if (position >= 0 && position < nodes.size()) {
                                        ResponseNode expanding = (ResponseNode)nodes.get(position);
                                        if (expanding.isExpanded()) {
                                            result = ExpandResult.noChange();
                                        } else {
                                            List<ResponseNode> expandingChildren = expanding.getChildren();
                                            if (expandingChildren != null && !expandingChildren.isEmpty()) {
                                                int start = position + 1;
                                                // 子孙节点已显示时只更新展开状态
                                                if (start < nodes.size()) {
                                                    // Only the row right after the node is checked. If
                                                    // its ancestor chain reaches the node, the node's
                                                    // descendants are already on screen, and inserting
                                                    // them again would duplicate them.
                                                    for (ResponseNode parent = ((ResponseNode)nodes.get(start)).getParent(); parent
                                                            != null; parent = parent.getParent()) {
                                                        if (parent == expanding) {
                                                            expanding.setExpanded(true);
                                                            result = ExpandResult.noChange();
                                                            // Leaving the block here gives noChange, so the
                                                            // notifications below are skipped and the row is not
                                                            // rebound, even though its flag is now true.
                                                            break toggle;
                                                        }
                                                    }
                                                }
                                                // 展开：插入子节点及其已展开的后代
                                                ArrayList added = new ArrayList<>();
                                                // Children are flattened one at a time in list
                                                // order, so the inserted block keeps tree order,
                                                // with each child followed by whatever flattenInto
                                                // adds for it.
                                                for (ResponseNode child : expanding.getChildren()) {
                                                    // Parent links are repaired before flattening,
                                                    // because collapsing finds descendants by walking
                                                    // getParent chains.
                                                    if (child.getParent() != expanding) {
                                                        // Without this, rows whose parent link points
                                                        // elsewhere would be missed by a later collapse scan
                                                        // and would stay on screen.
                                                        child.setParent(expanding);
                                                    }
                                                    NodeTree.flattenInto(child, added);
                                                }
                                                if (!added.isEmpty()) {
                                                    // The rows are inserted directly after the parent,
                                                    // which is the contiguity the collapse scan relies
                                                    // on.
                                                    nodes.addAll(start, added);
                                                }
                                                // Set even when added is empty. The result then
                                                // reports a change with count 0, so only the row is
                                                // refreshed.
                                                expanding.setExpanded(true);
                                                int size = added.size();
                                                result = new ExpandResult(true, true, position, start, size);
                                            } else {
                                                expanding.setExpanded(false);
                                                result = ExpandResult.noChange();
                                            }
                                        }
                                    } else {
                                        result = ExpandResult.noChange();
                                    }
                                } else {
                                    result = ExpandResult.noChange();
                                }
                            } else {
                                result = ExpandResult.noChange();
                            }
                        }

                        // The notifications use the same start and count as the list change above,
                        // and must come after it.
                        int rangeStart = result.start;
                        if (result.changed) {
                            // The payload lets the toggled row be rebound partially rather than
                            // fully.
                            notifier.notifyItemChanged(result.position,
                                    TreeAdapter.EXPAND_PAYLOAD
                            );

                            int count = result.count;
                            // A count of 0 changes only the expanded flag, so no range is
                            // notified.
                            if (count > 0) {
                                // The range starts at the row right after the toggled one. For
                                // example, expanding at position 2 with 3 added rows notifies an
                                // insertion of rows 3 to 5.
                                if (result.expanded) {
                                    notifier.notifyItemRangeInserted(rangeStart, count);
                                } else {
                                    notifier.notifyItemRangeRemoved(rangeStart, count);
                                }
                            }
                        }
                    }

                    // The external listener runs for every valid click, leaf or not, after any
                    // toggle.
                    TreeClickListener listener = treeAdapter.clickListener;
                    if (listener != null) {
                        // The node passed here is the toggled node, because the toggle only edits
                        // rows after the clicked position and never moves the clicked row.
                        listener.onNodeClick(node, view);
                    }
                }
            }
}
