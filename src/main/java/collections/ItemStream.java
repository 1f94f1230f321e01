/*
 * Snapshot: the ArrayList copy constructor copies the rows, so later ItemList changes don't show
 * here.
 */
package collections;

import java.util.ArrayList;

/** A copy of the rows of an ItemList, in order, as a plain list (what is stored or sent on). */
public final class ItemStream<T> extends ArrayList<T> {
    @SuppressWarnings("unchecked")
    public ItemStream(ItemList list) {
        super((ArrayList<T>) (ArrayList<?>) list.items);
    }
}
