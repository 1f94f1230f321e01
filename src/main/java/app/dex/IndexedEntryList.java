/*
 * Random-access list of fixed-size entries in an item table. Each call to getItem creates a new
 * ActionCompat for the requested index, and nothing is cached.
 */
package app.dex;

public final class IndexedEntryList extends dexutil.ArrayBase {
    public final int baseOffset;
    public final int size;
    public final ItemTable table;
    public final int tag;

    public IndexedEntryList(ItemTable itemTable, int i, int i2, int i3) {
        this.table = itemTable;
        this.baseOffset = i;
        this.tag = i2;
        this.size = i3;
    }

    /**
     * Entry i sits at baseOffset + i*8, so baseOffset 100 with i 3 gives 124. Every entry receives
     * the same tag.
     */
    @Override
    public final Object getItem(int i) {
        // Entries are 8 bytes long.
        return new ActionCompat(this.table.section, (i * 8) + this.baseOffset, this.tag);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
