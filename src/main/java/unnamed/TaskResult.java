package unnamed;

/** A task's result once it is known: its value, or the exception it failed with. */
public final class TaskResult implements PendingResult {
    public Object value;
    public Exception error;
    public boolean done;

    /**
     * Synchronized so that a reader holding the same lock sees the value and done together.
     */
    @Override
    public synchronized void complete(Object value) {
        this.value = value;
        done = true;
    }

    @Override
    public synchronized void fail(Exception error) {
        this.error = error;
        done = true;
    }
}
