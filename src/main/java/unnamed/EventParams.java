/*
 * Wraps a Bundle of event parameters; toBundle returns a new Bundle, so callers can change the
 * result without touching the stored one.
 */
package unnamed;

import android.os.Bundle;

/** An event's parameters. */
public final class EventParams {
    public final Bundle bundle;

    public EventParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }
}
