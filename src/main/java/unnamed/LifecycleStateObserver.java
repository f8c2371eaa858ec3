/*
 * Keeps a ViewStateHolder's started flag in step with lifecycle start and stop events.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

public final class LifecycleStateObserver implements LifecycleObserver {
    public final ViewStateHolder owner;

    public LifecycleStateObserver(ViewStateHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent lifecycleEvent) {
        ViewStateHolder viewStateHolder = this.owner;
        // getClass throws NullPointerException here when owner is null.
        viewStateHolder.getClass();
        // Only ON_START and ON_STOP change the flag; every other event returns without touching
        // it.
        if (lifecycleEvent != LifecycleEvent.ON_START) {
            if (lifecycleEvent == LifecycleEvent.ON_STOP) {
                viewStateHolder.started = false;
                return;
            }
            return;
        }
        viewStateHolder.started = true;
    }
}
