package unnamed

import android.location.Location

/** The map tab's info: location permission, GPS, last location and the selected filter. */
class MapInfo(
    var hasLocationPermission: Boolean = false,
    var hasGPS: Boolean = false,
    var location: Location? = null,
    var filterType: FilterType = FilterType.ALL
)
