package unnamed

/**
 * Only isColorBlindMap is fixed; other filters are mutable in place.
 */
data class CoverageMapFilterSettings(
    var is2g3gSelected: Boolean,
    var is4gSelected: Boolean,
    var is5gSelected: Boolean,
    val isColorBlindMap: Boolean,
    var selectedNetworkId: Int,
    var selectedNetworkName: String,
    var selectedNetworkTypeDisplay: String
)
