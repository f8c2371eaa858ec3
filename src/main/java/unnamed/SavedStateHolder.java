package unnamed;

/** Holds a lifecycle and the registry of saved state. */
public interface SavedStateHolder {
    /**
     * The host's lifecycle, next to its saved-state registry.
     */
    HostLifecycle getLifecycle();

    StateRegistry getSavedStateRegistry();
}
