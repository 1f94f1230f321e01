/*
 * Iterable over entries of an item table, from a start position up to an end position. Each
 * iterator begins at start in the section's counts source and receives this object, which lets it
 * read the end bound.
 */
package app.dex;

import java.util.Iterator;

public final class EntryIterable implements Iterable {
    public final int end;
    public final int start;
    public final ItemTable table;

    public EntryIterable(ItemTable itemTable, int i, int i2) {
        this.table = itemTable;
        this.start = i;
        this.end = i2;
    }

    @Override
    public final Iterator iterator() {
        return new EntryIterator(this, this.table.section.counts, this.start);
    }
}
