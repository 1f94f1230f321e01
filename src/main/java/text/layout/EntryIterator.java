/*
 * Iterates layout entries from a start index, copying each entry into one reusable rule object.
 * hasNext and next cast the source to a layout context and the target to a filter rule, and only
 * the context constructor sets up both. reset returns to the start index.
 */
package text.layout;

import app.editor.task.CategoryNames;
import app.editor.task.FilterRule;
import app.editor.task.LayoutContext;
import app.editor.task.LayoutEntry;

import app.theme.PairMatcherBase;

import android.content.res.TypedArray;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.NoSuchElementException;

import app.source.ThemeSource;

public final class EntryIterator implements CategoryNames {
    public final Object target;
    public final Object source;
    public int index;
    public final int startIndex;

    public EntryIterator(final ByteBuffer buffer, final ByteBuffer other, final int startIndex, final int index) {
        this.target = buffer;
        this.source = other;
        this.startIndex = startIndex;
        this.index = index;
    }

    @Override
    public boolean hasNext() {
        final LayoutContext ctx = (LayoutContext)source;
        // A negative index or one past the end makes iteration stop.
        return index >= 0 && index < ctx.entries.size();
    }
    @Override
    public FilterRule next() {
        final FilterRule entry = (FilterRule)this.target;
        final LayoutContext ctx = (LayoutContext)this.source;
        if(!hasNext()) {
            throw new NoSuchElementException();
        }
        final LayoutEntry lineEntry = (LayoutEntry)ctx.entries.get(this.index);
        entry.lineNumber = lineEntry.lineNumber;
        entry.startOffset = lineEntry.startOffset;
        entry.level = lineEntry.level;
        // A null span list becomes the shared empty list, so readers never see null.
        entry.spans = lineEntry.spans != null ? lineEntry.spans : Collections.EMPTY_LIST;
        // Neighbouring line numbers decide both flags; for line numbers 4, 4, 5, index 1 is
        // neither first nor last, and index 2 is both first and last.
        entry.firstInLine = index <= 0 || ((LayoutEntry)ctx.entries.get(index - 1)).lineNumber != lineEntry.lineNumber;
        entry.lastInLine = index + 1 >= ctx.entries.size() || ((LayoutEntry)ctx.entries.get(index + 1)).lineNumber != lineEntry.lineNumber;
        entry.width = lineEntry.measure(ctx.metrics);
        ++index;
        // Every call returns the same object with its fields overwritten, so a caller must copy
        // the values before calling next again.
        return entry;
    }
    @Override
   public void reset() {
        index = startIndex;
    }

    public EntryIterator(final LayoutContext context, final int start) {
        this.source = context;
        this.index = start;
        this.startIndex = start;
        this.target = new FilterRule();
    }
    
    public EntryIterator(final ThemeSource themeMarker, final PairMatcherBase mc) {
        this.target = new SparseArray<>();
        this.source = themeMarker;
        final TypedArray a = (TypedArray)mc.attributes;
        startIndex = a.getResourceId(28, 0);
        index = a.getResourceId(53, 0);
    }
}
