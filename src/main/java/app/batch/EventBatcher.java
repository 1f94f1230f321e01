/*
 * Collects completion items in a shared list guarded by a fair lock, and posts a FlushTask with
 * force false to the handler whenever an enqueue leaves the list holding at least batchSize items.
 * A cancelled flag, set by checkCancelled when the calling thread was interrupted, stops further
 * enqueueing and scheduling.
 */
package app.batch;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.locks.ReentrantLock;

import app.config.BatchConfig;

public final class EventBatcher {
    public final BatchConfig config;
    public final Handler handler;
    public final int batchSize;
    public final ArrayList sent;
    public final ReentrantLock lock;
    public final ArrayList items;
    public Comparator listener;
    public boolean cancelled = false;

    public EventBatcher(Handler handler, BatchConfig config) {
        this.handler = handler;
        // Fixed at five, so the enqueue that brings the list to five or more items posts a flush.
        this.batchSize = 5;
        this.sent = new ArrayList();
        this.items = new ArrayList();
        this.lock = new ReentrantLock(true);
        this.config = config;
    }

    public final void scheduleFlush(boolean force) {
        if (this.cancelled)
            return;
        FlushTask flushTask = new FlushTask(this, force);
        this.handler.post(flushTask);
    }

    // Marks the batcher as cancelled and aborts when the thread was interrupted.
    public final void checkCancelled() {
        // Thread.interrupted also clears the thread's interrupt status, so the cancelled flag is
        // what keeps the cancellation recorded for later calls.
        if (Thread.interrupted() || this.cancelled) {
            this.cancelled = true;
            throw new CancelledException();
        }
    }

    public final void enqueue(CompletionItem item) {
        ArrayList items = this.items;
        checkCancelled();
        if (!this.cancelled) {
            ReentrantLock lock = this.lock;
            lock.lock();
            try  {
                items.add(item);
            } finally {
                lock.unlock();
            }

            if (items.size() >= this.batchSize)
                scheduleFlush(false);
        }
    }
}
