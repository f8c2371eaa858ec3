package unnamed;

/** Told of the provider that a deferred value gets. */
public interface ProviderHandler {
    /**
     * Given the provider itself, not its value.
     */
    void handle(ValueProvider provider);
}
