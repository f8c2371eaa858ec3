package unnamed;

/** A result that a task completes with its value or fails with its exception. */
public interface PendingResult {
    void complete(Object value);

    /**
     * error carries the task's failure in place of a value.
     */
    void fail(Exception error);
}
