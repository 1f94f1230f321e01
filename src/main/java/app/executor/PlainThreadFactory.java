/*
 * Thread factory that wraps each runnable in a NamedThread and does nothing else.
 */
package app.executor;

import concurrency.NamedThread;

import java.util.concurrent.ThreadFactory;

public final class PlainThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new NamedThread(runnable);
    }
}
