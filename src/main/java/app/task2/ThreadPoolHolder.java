/*
 * Holds a fixed pool of four threads made by PoolThreadFactory, created along with the holder,
 * plus a lock object.
 */
package app.task2;

import com.bumptech.glide.oOOo0oO0_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolHolder extends oOOo0oO0_2 {

    public final Object lock = new Object();

    public final ExecutorService executor = Executors.newFixedThreadPool(4, new PoolThreadFactory());
}
