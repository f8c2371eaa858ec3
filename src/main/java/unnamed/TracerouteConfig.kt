/*
 * Traceroute settings: endpoints, hop limit, request count, and minimum and maximum response
 * waits.
 */
package unnamed

data class TracerouteConfig (
    val endpoints: List<String>,
    val maxHops: Int,
    val sendRequestNumberTimes: Int,
    val minWaitResponseMs: Long,
    val maxWaitResponseMs: Long
)
