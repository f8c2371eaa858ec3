package unnamed;

import androidx.savedstate.SavedStateRegistry;

/** The registry of a host's saved state (androidx's SavedStateRegistry). */
public final class StateRegistry {
    public final SavedStateRegistry registry;

    public StateRegistry(SavedStateRegistry registry) {
        // Keeps the reference it is given, so reads see the host's registry as it changes.
        this.registry = registry;
    }
}
