package unnamed

/** The coverage tab's location access, location and filter. */
class CoverageDataState(val data: CoverageMapData) : CoverageMapState()
