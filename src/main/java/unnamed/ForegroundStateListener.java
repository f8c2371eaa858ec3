/*
 * Forwards each foreground change to every registered instance while holding the registry's class
 * lock, which excludes other code locking it.
 */
package unnamed;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

public final class ForegroundStateListener implements StateChangeCallback {

    public static final AtomicReference sharedRef = new AtomicReference<>();

    @Override
    public final void onForegroundChanged(final boolean foreground) {
        synchronized (InstanceRegistry.class) {
            for (RegisteredInstance instance : (Collection<RegisteredInstance>) InstanceRegistry.instances.values()) {
                instance.notifyForeground(foreground);
            }
        }
    }
}
