/*
 * Holds the SDK's default and worker executors as plain Object fields, which can be reassigned
 * after construction.
 */
package unnamed;

/** The SDK's executors. */
public final class ExecutorHolder {
	public Object defaultExecutor;
	public Object workerExecutor;

	public ExecutorHolder(Object defaultExecutor, Object workerExecutor) {
		this.defaultExecutor = defaultExecutor;
		this.workerExecutor = workerExecutor;
	}
}
