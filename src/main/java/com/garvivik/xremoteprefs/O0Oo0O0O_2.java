package com.garvivik.xremoteprefs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Named timers for the log: ooOO00oo starts one, oooOo0O0 tells how long it has run. */
public final class O0Oo0O0O_2 {
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    private O0Oo0O0O_2() {
    }

    public static void ooOO00oo(String name) {
        STARTS.put(name, System.nanoTime());
    }

    public static String oooOo0O0(String name) {
        Long start = STARTS.remove(name);
        return name + ": " + (start == null ? "not started" : (System.nanoTime() - start) / 1_000_000 + " ms");
    }
}
