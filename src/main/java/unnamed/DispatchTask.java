package unnamed;

/** Kind 1 hands an event to the dispatcher's listener, on the thread that runs it. */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Expects first to be a ListenerDispatcher whose listener is an EventListener, and second to
     * be an EventPayload. kind is not checked.
     */
    @Override
    public void run() {
        ((EventListener) ((ListenerDispatcher) first).listener).onEvent((EventPayload) second);
    }
}
