package unnamed

import android.location.Location

/** Is given a location (or null) by the location service. */
interface LocationCallback {
    /**
     * location is null when the service has no location to give.
     */
    fun deliver(location: Location?)
}
