package unnamed;

/** A renderer and the dispatcher of its events (library copy). */
public final class RendererHost {
    /**
     * Set once, at construction; the renderer's events go to it.
     */
    public final ListenerDispatcher dispatcher;

    public RendererHost(ListenerDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
