package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** The lifecycle of a fragment host (androidx's LifecycleRegistry). */
public final class HostLifecycle extends LifecycleRegistry {
    /**
     * HostActivity forwards every lifecycle event of its own to this registry.
     */
    public HostLifecycle(LifecycleOwner owner) {
        super(owner);
    }
}
