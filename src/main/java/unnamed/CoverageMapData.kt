package unnamed

import android.location.Location

/** The coverage tab's data: location access (LocationAccessDenied, LocationAccessGranted or BackgroundAccessMissing), location and filter. */
class CoverageMapData(var access: Any? = null, var location: Location? = null, var filter: CoverageMapFilterSettings? = null)
