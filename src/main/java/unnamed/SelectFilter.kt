package unnamed

/** Asks the map tab to mark a filter button as selected. */
class SelectFilter(val filter: FilterButton) : MapEffect()
