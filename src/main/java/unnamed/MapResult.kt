package unnamed

/** A stored speed-test result as the map shows it; score orders the markers (the first on top). */
class MapResult(@JvmField val data: SpeedResultData, var score: Float = 0f)
