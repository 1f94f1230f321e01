/*
 * Lazily created singleton that owns the thread pool. getInstance uses double-checked locking on
 * the volatile field, so concurrent first calls create only one TaskRunner.
 */
package app.task2;

import com.bumptech.glide.oOOo0oO0_2;

public final class TaskRunner extends oOOo0oO0_2 {

    public final ThreadPoolHolder threadPool = new ThreadPoolHolder();

    public static volatile TaskRunner instance;

    /**
     * Mode 0 forwards tasks to getInstance's pool.
     */
    public static final DirectExecutor directExecutor = new DirectExecutor(0);

    public static TaskRunner getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskRunner.class) {
            if (instance == null) {
                instance = new TaskRunner();
            }
            return instance;
        }
    }
}
