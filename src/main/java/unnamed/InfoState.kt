package unnamed

/** The map tab's permission, GPS, location and filter info. */
class InfoState(val info: MapInfo) : MapState()
