package unnamed

/** The places that the coverage tab's search offers. */
class SearchResultsState(val results: List<City>) : CoverageMapState()
