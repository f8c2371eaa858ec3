package unnamed;

/** Receives the result of a task on its handler. */
public interface ResultCallback {
    /**
     * The result is untyped: the receiver decides what it is.
     */
    void onResult(Object result);
}
