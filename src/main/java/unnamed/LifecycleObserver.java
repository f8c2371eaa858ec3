package unnamed;

import androidx.lifecycle.LifecycleOwner;

/** Told of each lifecycle event of its owner. */
public interface LifecycleObserver {
    /**
     * The owner comes with each event, so one observer may watch several owners.
     */
    void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent lifecycleEvent);
}
