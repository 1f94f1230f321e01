package app.display;

import java.util.WeakHashMap;

/** Stand-in: androidx ViewCompat's static map of views, under the name that the callers read. */
public final class CategoryNames {
    public static final WeakHashMap<Object, Object> viewMap = new WeakHashMap<>();

    private CategoryNames() {
    }
}
