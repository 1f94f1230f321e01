/*
 * Holds a list of BlockLine spans and puts it in end-position order when it is not already in that
 * order.
 */
package app.sorting;

import java.util.ArrayList;
import java.util.Collections;

import app.config.PayloadHandler;

public final class SortableBlocks {
    public PayloadHandler arsc;
    public ArrayList blocks;
    public int index;
    public boolean sorted;

    public void sortBlocks() {
        int i;
        if (this.blocks == null) {
            return;
        }
        int previousEnd;
        previousEnd = -1;
        i = 0;
        while (i < this.blocks.size()) {
            final int endLine = ((BlockLine) this.blocks.get(i)).endLine;
            i = i + 1;
            if (previousEnd > endLine) {
                Collections.sort(this.blocks, BlockLine.BY_END);
                break;
            }
            previousEnd = endLine;
        }
        Collections.sort(new ArrayList(this.blocks), BlockLine.BY_START);
    }
}
