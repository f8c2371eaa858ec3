package unnamed

/** What the coverage view model may ask of the map. */
interface MapInteractions {
    fun clearMap()

    fun refreshTileOverlay()
}
