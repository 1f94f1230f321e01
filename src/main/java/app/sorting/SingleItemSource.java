/*
 * Fixed ItemSource that always reports one entry and hands out copies of a one-element list built
 * at construction. INSTANCE is a shared instance made in the static initializer, and release does
 * nothing.
 */
package app.sorting;

import com.bumptech.glide.O00O00Oo_2;

import java.util.ArrayList;
import java.util.List;

public final class SingleItemSource implements ItemSource {
    public final ArrayList items;
    public static final SingleItemSource INSTANCE;

    @Override
    public int count() {
        return 1;
    }

    @Override
    public List getItems(int i) {
        // The index is ignored, and each call returns a new ArrayList so changes to it leave items
        // untouched.
        return new ArrayList(this.items);
    }

    public SingleItemSource() {
        ArrayList list = new ArrayList(1);
        this.items = list;
        list.add(O00O00Oo_2.oOO0oOoo(0, 5L));
    }

    @Override
    public void release(int i) {
    }

    static {
        SingleItemSource singleItemSource;
        singleItemSource = new SingleItemSource();
        INSTANCE = singleItemSource;
    }
}
