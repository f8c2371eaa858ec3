/*
 * Stores a Serializable under a key in a Bundle, replacing any earlier value for that key.
 */
package unnamed;

import android.os.Bundle;

import java.io.Serializable;

/** Puts values into bundles. */
public final class BundleUtils {
    private BundleUtils() {
    }

    public static void putValue(Bundle bundle, String key, Serializable value) {
        bundle.putSerializable(key, value);
    }
}
