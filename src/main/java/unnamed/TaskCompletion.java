package unnamed;

/** Told when a report has been sent (null: sent without error). */
public interface TaskCompletion {
    /**
     * error is null when the send succeeded; otherwise it is the failure that stopped it.
     */
    void onComplete(Exception error);
}
