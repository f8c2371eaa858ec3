package unnamed

/** The map tab's top stats. */
class StatsState(val stats: MapStats) : MapState()
