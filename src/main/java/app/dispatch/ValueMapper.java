/*
 * A Function whose apply ignores both its key and kind and returns a new empty HashMap on every
 * call.
 */
package app.dispatch;

import java.util.HashMap;
import java.util.function.Function;

/** Functions picked by kind; 6: a new empty map for a key (the edits of one dex file). */
public final class ValueMapper implements Function {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object key) {
        return new HashMap<>();
    }
}
