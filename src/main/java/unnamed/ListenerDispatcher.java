package unnamed;

/** A listener and the handler that its events are posted on (library copy). */
public final class ListenerDispatcher {
    /**
     * Both are fixed at construction: the listener and the handler that its events go to.
     */
    public final Object listener;
    public final Object handler;

    public ListenerDispatcher(Object listener, Object handler) {
        this.listener = listener;
        this.handler = handler;
    }
}
