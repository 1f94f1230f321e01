/*
 * Keeps at most one spare float array in a shared slot. release stores an array of up to 1000
 * elements, replacing any array already held, and obtain takes that array back out.
 */
package app.core;

import media.io.TypedDelegate;

/**
 * Provides a cache for reusing float arrays to minimize memory allocation overhead. 
 */
public abstract class FloatArrayPool {
    
    public static final TypedDelegate cache;

    static {
        TypedDelegate delegate = new TypedDelegate('\0', 9);
        delegate.delegate = null;
        cache = delegate;
    }

    public static void release(float[] array) {
        TypedDelegate pool = cache;
        
        if (array.length > 1000) return;
        
        synchronized (pool) {
            pool.delegate = array;
        }
    }
    
    public static float[] obtain(int size) {
        float[] array;
        
        TypedDelegate pool = cache;
        
        synchronized (pool) {
            array = (float[]) pool.delegate;
            pool.delegate = null;
        }
        
        // A held array shorter than size is discarded because the slot was already cleared. A
        // reused array may be longer than requested and still holds its old contents.
        return (array != null && array.length >= size) ? array :  new float[size];
    }
    
}
