package unnamed

/**
 * Coverage map event carrying the filter settings and the operator names to show.
 */
data class ShowNetworkFilter(
    val filterSettings: CoverageMapFilterSettings,
    val operatorList: ArrayList<String>,
): CoverageMapEvent()
