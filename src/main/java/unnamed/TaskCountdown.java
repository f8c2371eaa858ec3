package unnamed;

import java.util.concurrent.ExecutionException;

/** Completes a task once each of count tasks has succeeded, failed or been canceled; a failure or cancel fails it. */
public final class TaskCountdown implements TaskContinuation {
    private final int count;
    private final SettingsTask resultTask;
    private int done;
    private int failed;
    private Exception lastException;

    public TaskCountdown(int count, SettingsTask resultTask) {
        this.count = count;
        this.resultTask = resultTask;
    }

    @Override
    public synchronized Object then(SettingsTask task) {
        if (!task.isSuccessful()) {
            failed++;
            lastException = task.getException();
        }
        // Only the call that brings done to count completes resultTask, so it is completed at most
        // once.
        if (++done == count) {
            if (failed == 0) {
                resultTask.setResult(null);
            } else {
                // Only the last failure is kept as the cause, e.g. "2 out of 5 underlying tasks
                // failed".
                resultTask.setException(new ExecutionException(failed + " out of " + count + " underlying tasks failed", lastException));
            }
        }
        return null;
    }
}
