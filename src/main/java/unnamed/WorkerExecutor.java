package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The SDK's single worker thread. */
public final class WorkerExecutor implements Executor {
	/**
	 * One thread, so commands run one at a time, in the order submitted.
	 */
	private final Executor thread = Executors.newSingleThreadExecutor();

	@Override
	public void execute(Runnable command) {
		thread.execute(command);
	}
}
