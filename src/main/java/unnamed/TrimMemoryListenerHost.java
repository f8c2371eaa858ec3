package unnamed;

/** Tells its listeners of each request to trim memory. */
public interface TrimMemoryListenerHost {
    void addTrimMemoryListener(ValueConsumer consumer);

    /**
     * Pass the same consumer instance that was added in order to stop its notifications.
     */
    void removeTrimMemoryListener(ValueConsumer consumer);
}
