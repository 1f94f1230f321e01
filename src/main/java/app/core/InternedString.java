/*
 * Returns one shared wrapper per distinct string, kept in a weak-keyed map, so repeated intern
 * calls with equal strings yield the same instance.
 */
package app.core;

import java.util.WeakHashMap;

/**
 * Interns wrappers so that equal strings share a single {@link InternedString} instance.
 */
public final class InternedString {
    
    public static final WeakHashMap pool = new WeakHashMap();
    public final String value;
    
    public InternedString(String value) {
        this.value = value;
    }
    
    /**
     * Synchronized so that two threads cannot create separate wrappers for one string.
     */
    public static synchronized InternedString intern(String value) {
        InternedString instance = (InternedString) pool.get(value);
        if (instance == null) {
            instance = new InternedString(value);
            pool.put(value, instance);
        }
        return instance;
    }
    
}
