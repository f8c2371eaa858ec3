package unnamed;

import java.util.concurrent.Callable;

/** Runs a callable and completes the task with its result or its exception. */
public final class CallableRunnable implements Runnable {
    public final int kind;
    public final SettingsTask task;
    public final Callable callable;

    public CallableRunnable(int kind, SettingsTask task, Callable callable, boolean unused) {
        this.kind = kind;
        this.task = task;
        this.callable = callable;
    }

    @Override
    public void run() {
        // Any Exception completes the task, so a waiter gets an outcome; an Error is not caught
        // and leaves the task unset.
        try {
            task.setResult(callable.call());
        } catch (Exception e) {
            task.setException(e);
        }
    }
}
