package unnamed

/** The map tab's top stats: how many tests, in how many places, and the share of them made on Wi-Fi. */
class MapStats(val owner: MapFragment? = null) {
    var testCount = 0L
    var placeCount = 0L
    /**
     * From 0 to 1, and 0 when there are no tests.
     */
    var wifiShare = 0f
}
