/*
 * Thread factory that names each thread with the factory's name and a running number. Each new
 * thread runs the task wrapped in a DelayedAction that also holds this factory. The shared atomic
 * counter keeps the names unique within one factory.
 */
package app.executor;

import concurrency.DelayedAction;
import concurrency.NamedThread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final boolean daemon;
    public final EmptyHolder holder;
    public final String name;
    public final PlainThreadFactory threadFactory;
    /**
     * Starts at 0 and is incremented atomically, so concurrent calls never get the same number.
     */
    public final AtomicInteger threadCount = new AtomicInteger();

    public NamedThreadFactory(PlainThreadFactory plainThreadFactory, String str, boolean z) {
        this.threadFactory = plainThreadFactory;
        this.name = str;
        this.holder = EmptyHolder.INSTANCE;
        this.daemon = z;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        DelayedAction delayedAction = new DelayedAction(12, this, runnable);
        PlainThreadFactory plainThreadFactory = this.threadFactory;
        // getClass() only forces a NullPointerException here if the factory is null.
        plainThreadFactory.getClass();
        Thread thread = new NamedThread(delayedAction);
        // For example, the name source gives glide-source-thread-0 and then glide-source-thread-1.
        thread.setName("glide-" + this.name + "-thread-" + this.threadCount.getAndIncrement());
        return thread;
    }
}
