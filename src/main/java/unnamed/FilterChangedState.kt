package unnamed

/** A changed coverage filter, for the operator card and the tiles. */
class FilterChangedState(val filter: CoverageMapFilterSettings) : CoverageMapState()
