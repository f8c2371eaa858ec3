package unnamed;

/**
 * A provider whose delegate comes later (library copy): until then it is EMPTY, and the handler
 * waits to be told of it.
 */
public final class DeferredProvider implements ValueProvider {
    /**
     * Until a delegate is set, get returns null.
     */
    public static final ValueProvider EMPTY = () -> null;

    public ProviderHandler pendingHandler;
    public ValueProvider delegate = EMPTY;

    public DeferredProvider(ProviderHandler pendingHandler) {
        this.pendingHandler = pendingHandler;
    }

    @Override
    public Object get() {
        // delegate is read on every call, so a later assignment takes effect at once.
        return delegate.get();
    }
}
