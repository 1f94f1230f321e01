/*
 * Stores an item view's left and top through capture, and writeOffset then uses those two values
 * to choose between two encodings of an integer.
 */
package app.smali.completion;

import app.io.CheckedListener;

import android.view.View;

import java.io.IOException;

import app.list.ViewHolder;

/**
 * Members of ViewPosition (a merged pair class) that no job of the app reaches: writeOffset, a
 * copy of dexlib2's debug writer, and capture, a copy of RecyclerView's item position. Moved out
 * of it unchanged; this file is left out of the build (see the README).
 */
final class ViewPositionRest {
    public void writeOffset(final CheckedListener writer, final int varInt) throws IOException {
        final int top = this.top;
        // The threshold is left minus top. With left 10 and top 3 it is 7, so varInt 9 writes 112
        // and then 2.
        final int n = this.left - top;
        if (varInt >= n) {
            writer.write(112);
            // Only the part at or above the threshold is written, so with threshold 7 a value of 7
            // is written as 0.
            writer.writeVarInt(varInt - n);
        }
        else {
            writer.write(118);
            writer.writeVarInt(varInt);
        }
    }

    public void capture(final ViewHolder viewHolder) {
        final View itemView = viewHolder.itemView;
        // Only the item view's left and top are stored.
        this.left = itemView.getLeft();
        this.top = itemView.getTop();
        itemView.getRight();
        itemView.getBottom();
    }

}
