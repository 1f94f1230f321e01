/*
 * Builds a fresh insertion-ordered map from each name in NameTable.names to its position in that
 * array.
 */
package app.reflect;

import app.tasks.Producer;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.FunctionBase;

public final class NameIndexMapProvider extends FunctionBase implements Producer {
    public static final NameIndexMapProvider INSTANCE = new NameIndexMapProvider(0);

    public NameIndexMapProvider(int arity) {
        super(arity);
    }

    @Override
    public final Object produce() {
        Map<String, Integer> map = new LinkedHashMap<>();
        String[] names = NameTable.names;
        int index = 0;
        // Only the first 256 names are read; a shorter array throws, and a repeated name keeps its
        // first slot but gets the later index.
        int lastIndex = 256;

        for (int i = 0; i < lastIndex; i++) {
            map.put(names[i], index++);
        }

        return map;
    }
}
