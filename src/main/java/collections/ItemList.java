/*
 * Rows live in two parallel lists that every method here changes together, so index i of keys
 * names index i of items.
 */
package collections;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rows of a list screen in order, each under its key (a rule's id, a drawer entry's label):
 * put replaces the row of a known key in place and adds a new key at the end.
 */
public final class ItemList implements Serializable {
    public final ArrayList<Object> keys = new ArrayList<>();
    public final ArrayList<Object> items = new ArrayList<>();

    public void put(Object key, Object item) {
        // Keys are matched with equals by a linear scan: put(a,1), put(b,2), put(a,3) leaves keys
        // [a,b] and items [3,2].
        int index = keys.indexOf(key);
        if (index == -1) {
            keys.add(key);
            items.add(item);
        } else {
            items.set(index, item);
        }
    }

    public Object get(int position) {
        return items.get(position);
    }

    public Object getAt(int position) {
        return items.get(position);
    }

    public void clear() {
        keys.clear();
        items.clear();
    }

    /**
     * Both lists drop the same index, so the later rows stay paired with their keys.
     */
    public void removeAt(int position) {
        keys.remove(position);
        items.remove(position);
    }
}
