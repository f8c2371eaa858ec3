package unnamed

/** What the coverage tab renders. */
sealed class CoverageMapState
