/*
 * Maps stream items in one of two modes chosen at construction. Mode 0 takes a string, streams the
 * bridge's results for it through DexStreamMapper mode 3 and appends the string itself at the end.
 * Any other mode, which DexTreeCodec.decode uses with 1, turns a saved tab into a TreeNode with
 * the tab's id and name, restores each root with fromSavedNode and keeps only the roots that
 * resolve.
 */
package com.tellalia.httpinterceptor.utils.dex;

import functions.MapFunction;
import operators.StreamOperator;
import reactive.ItemStream;

import java.util.ArrayList;
import java.util.List;

import app.hook.records.MemberNode;
import app.hook.records.TreeNode;

import org.luckypray.dexkit.DexKitBridge;

public final class TreeTabMapper implements MapFunction {
    public final int mode;
    public final DexKitBridge bridge;

    public TreeTabMapper(DexKitBridge bridge, int n) {
        this.mode = n;

        this.bridge = bridge;
    }

    @Override
    public final Object apply(Object obj) {
        Object result;

        switch (mode) {
            case 0:
                String str = (String) obj;
                ItemStream result1 = ItemStream.fromIterable(bridge.oOOooOo0(str));
                DexStreamMapper part1 = new DexStreamMapper(3);
                Object result2 = new StreamOperator(result1, part1, 2).concatWith(ItemStream.just(str));

                result = result2;
                break;
            default: {
                DexTreeSaved payload = (DexTreeSaved) obj;

                TreeNode treeNode = new TreeNode(payload.getTabId(), payload.getTabName());
                List nodes = payload.roots;

                MemberNode memberNode;
                ArrayList tabNodes = new ArrayList(nodes.size());

                for (Object savedRoot : nodes) {
                    DexTreeSaved.Node savedNode = (DexTreeSaved.Node) savedRoot;
                    MemberNode fromSaved = DexTreeCodec.fromSavedNode(bridge, savedNode);

                    if (fromSaved != null) {
                        // Each restored root gets its hook type from whether the tab is a hooks
                        // group; only roots are set here, and fromSavedNode never sets it on
                        // children.
                        fromSaved.setHookType(treeNode.isHooksGroup());
                        memberNode = fromSaved;
                    } else {
                        memberNode = null;
                    }

                    if (memberNode != null) {
                        tabNodes.add(memberNode);
                    }
                }
                // Replaces the tab's children with the restored roots, in saved order.
                treeNode.children = tabNodes;

                result = treeNode;
                break;
            }
        }

        return result;
    }
}
