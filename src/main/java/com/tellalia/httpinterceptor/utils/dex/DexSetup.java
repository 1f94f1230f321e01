/*
 * Holds a single static flag that configure writes; readers see whatever was written last, with no
 * other check.
 */
package com.tellalia.httpinterceptor.utils.dex;

/** The global switch of the DEX tooling, set once at start. */
public final class DexSetup {
    public static boolean enabled;

    private DexSetup() {
    }

    public static void configure(boolean enabled) {
        DexSetup.enabled = enabled;
    }
}
