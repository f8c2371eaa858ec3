package unnamed;

import java.util.concurrent.Executor;

/** The executors of tasks: continuations on the main thread, listeners at once. */
public final class TaskExecutors {
    public static final TaskCallback defaultExecutor = AppUtils.mainExecutor;
    public static final Executor listenerExecutor = AppUtils.immediateExecutor;

    /**
     * Holds only static executors and is never instantiated.
     */
    private TaskExecutors() {
    }
}
