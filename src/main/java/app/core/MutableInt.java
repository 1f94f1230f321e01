package app.core;

/**
 * A mutable wrapper around an integer value that allows the value to be modified without creating a new object. 
 */
public final class MutableInt {
    
    /**
     * Unsynchronized; every holder reads and changes this same value.
     */
    public int value;

    public MutableInt(int value) {
        this.value = value;
    }
    
}
