package app.batch;

/**
 * Stand-in: sora-editor's flush of a completion publisher (not to be had here): the queued items
 * join the sent ones, in the listener's order when it has one, and the publisher's callback shows them.
 */
final class FlushTask implements Runnable {
    private final EventBatcher batcher;

    FlushTask(EventBatcher batcher, boolean force) {
        this.batcher = batcher;
    }

    @Override
    public void run() {
        batcher.lock.lock();
        try {
            batcher.sent.addAll(batcher.items);
            batcher.items.clear();
        } finally {
            batcher.lock.unlock();
        }
        if (batcher.listener != null) {
            batcher.sent.sort(batcher.listener);
        }
        batcher.config.run();
    }
}
