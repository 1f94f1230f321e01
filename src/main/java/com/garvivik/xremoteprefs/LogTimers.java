/*
 * Measures time spans by name: start stores a System.nanoTime stamp in a shared concurrent map and
 * elapsed removes it, so each start is read at most once.
 */
package com.garvivik.xremoteprefs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Named timers for the log: start starts one, elapsed tells how long it has run. */
public final class LogTimers {
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    private LogTimers() {
    }

    public static void start(String name) {
        // Calling start again for a running name overwrites its stamp, restarting the timer.
        STARTS.put(name, System.nanoTime());
    }

    public static String elapsed(String name) {
        Long start = STARTS.remove(name);
        // Integer division truncates to whole milliseconds, e.g. 2,999,999 ns reports 2 ms; a
        // second elapsed for the same name reports not started.
        return name + ": " + (start == null ? "not started" : (System.nanoTime() - start) / 1_000_000 + " ms");
    }
}
