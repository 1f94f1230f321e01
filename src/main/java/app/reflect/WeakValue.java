/*
 * Holds an object only weakly, so it can still be garbage-collected.
 */
package app.reflect;

import java.lang.ref.WeakReference;

import app.util.Preconditions;

public final class WeakValue {
    public final WeakReference<Object> reference;

    public WeakValue(final Object v) {
        Preconditions.checkParameter(v, "v");
        this.reference = new WeakReference<>(v);
    }

    public final Object get() {
        // Returns null once the referent has been collected.
        return reference.get();
    }
}
