/*
 * Settings for filtering a coverage map by network generation and operator.
 */
package unnamed

data class CoverageMapFilterSettings(
    var show2g3g: Boolean,
    var show4g: Boolean,
    var show5g: Boolean,
    val isColorBlindMap: Boolean,
    var operatorId: Int,
    var operatorName: String,
    var networkTypeName: String
)
