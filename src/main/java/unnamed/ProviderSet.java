package unnamed;

import java.util.Set;

/**
 * A set of values from providers (library copy): values is null until the set is resolved, and
 * the providers added before that wait in providers.
 */
public final class ProviderSet {
    public final Set<ValueProvider> providers;
    /**
     * Null, not empty, marks a set that is not yet resolved.
     */
    public Set<Object> values;

    public ProviderSet(Set<ValueProvider> providers) {
        this.providers = providers;
    }
}
