/*
 * Runs one background start-up step as a Callable and returns its result to whoever submitted it.
 */
package callables;

import java.util.concurrent.Callable;

import com.tellalia.httpinterceptor.utils.PrefsHolder;

/**
 * The background half of App's second start-up job, picked by kind; 1 reads the settings store,
 * whose values then go on to the main thread.
 */
public final class StartupCallable implements Callable<Object> {
    public final int kind;

    public StartupCallable(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call() {
        // Kind 1 and every other kind share this branch, so the kind value never changes the
        // result.
        switch (kind) {
            case 1:
            default:
                return PrefsHolder.store.getAll();
        }
    }
}
