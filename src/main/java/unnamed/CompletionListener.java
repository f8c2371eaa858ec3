package unnamed;

/** Told when a piece of work has completed. */
public interface CompletionListener {
    /**
     * Takes no result or error, so a listener only learns that the work ended.
     */
    void onCompleted();
}
