/*
 * Pairs a DexMethodData with an item list, printed as its type descriptor name plus the item
 * count.
 */
package app.descriptor;

import app.hook.reflect.DexMethodData;

import java.util.ArrayList;
import java.util.List;

public final class TypeItems {
    public final DexMethodData type;
    public final List items;

    public TypeItems(DexMethodData type) {
        ArrayList backing = new ArrayList();
        this.type = type;
        this.items = backing;
    }

    public String toString() {
        List items = this.items;
        // An empty list prints the bare name; with three items it prints the name, a space and 3.
        if (!items.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            return stringBuilder.append(type.getTypeDescriptor().internalName).append(' ').append(items.size()).toString();
        }
        return type.getTypeDescriptor().internalName;
    }
}
