package unnamed

import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork

/**
 * Coverage map event carrying the filter settings and the operators to show.
 */
data class ShowNetworkFilter(
    val filter: CoverageMapFilterSettings,
    val networks: ArrayList<OperatorNetwork>,
): CoverageMapEvent()
