package unnamed

/** The results that the map tab shows as markers, in the selected filter. */
class ResultsState(val results: List<MapResult>) : MapState()
