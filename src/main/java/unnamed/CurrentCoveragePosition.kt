package unnamed

/** The coverage map's visible area (top, right, bottom, left in degrees) and zoom, with the operators and network types found there. */
data class CurrentCoveragePosition(
    val top: Double,
    val right: Double,
    val bottom: Double,
    val left: Double,
    val zoom: Float,
    val operators: List<Any>,
    val networkTypes: List<Any>
)
