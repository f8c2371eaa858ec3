package unnamed;

/** A task and the result that its call completes. */
public final class TaskWrapper {
    /**
     * Set once in the constructor; may be null, since nothing here checks it.
     */
    public final Object result;

    public TaskWrapper(Object result) {
        this.result = result;
    }
}
