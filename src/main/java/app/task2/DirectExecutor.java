/*
 * Runs each task on TaskRunner's shared four-thread pool in mode 0, or synchronously on the
 * calling thread in any other mode.
 */
package app.task2;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {

	public final int mode;

	public DirectExecutor(int mode) {
		this.mode = mode;
	}

	@Override
	public final void execute(Runnable runnable) {
		switch (mode) {
			case 0:
				TaskRunner.getInstance().threadPool.executor.execute(runnable);
				break;
			default:
				runnable.run();
				break;
		}
	}
}
