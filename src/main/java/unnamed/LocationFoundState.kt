package unnamed

/** A place picked in the search, to centre the coverage map on. */
class LocationFoundState(val result: City) : CoverageMapState()
