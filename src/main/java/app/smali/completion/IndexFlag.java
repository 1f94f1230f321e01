/*
 * Pairs a fixed int value with a mutable enabled flag.
 */
package app.smali.completion;

public final class IndexFlag {
    public final int value;
    public boolean enabled;

    public IndexFlag(final int value, final boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
