package unnamed;

import com.google.android.gms.common.Feature;

/** A feature of the location service, by name and version (Play services' Feature). */
public final class LocationFeature extends Feature {
    /**
     * Passes the name and version to Play services' Feature unchanged and keeps no state of its
     * own.
     */
    public LocationFeature(String name, long version) {
        super(name, version);
    }
}
