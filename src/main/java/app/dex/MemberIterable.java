/*
 * Iterable over a type's members. It takes the key and value mappers from the item source once, at
 * construction. Each iterator is a ChainIterator started over the owner section's counts with this
 * object and the member count, and it reads the mappers, callback and reversed flag from here.
 */
package app.dex;

import java.util.Iterator;

public final class MemberIterable implements Iterable {
    public final Iterator callback;
    public final int count;
    public final dexutil.ValueMapper keys;
    public final TypeDef owner;
    public final boolean reversed;
    public final dexutil.ValueMapper values;

    public MemberIterable(TypeDef typeDef, dexutil.ItemSource itemSource, int i, Callback callback, boolean z) {
        this.owner = typeDef;
        this.count = i;
        this.callback = callback;
        this.reversed = z;
        this.keys = itemSource.getKeys();
        this.values = itemSource.getValues();
    }

    @Override
    public final Iterator iterator() {
        return new ChainIterator(this, this.owner.section.counts, this.count);
    }
}
