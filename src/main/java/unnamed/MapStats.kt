package unnamed

/** The map tab's top stats: tests (allResultsScore), places (bestResultsScore) and the Wi-Fi share (ratio). */
class MapStats(val owner: MapFragment? = null) {
    var allResultsScore = 0L
    var bestResultsScore = 0L
    var ratio = 0f
}
