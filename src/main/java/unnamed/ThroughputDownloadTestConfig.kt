/*
 * Settings for a throughput download test: URL, timeout, monitoring rate, size, probability and
 * headers to collect.
 */
package unnamed

data class ThroughputDownloadTestConfig (
    val downloadUrl: String,
    val downloadTimeoutMs: Long,
    val downloadMonitorCollectionRateMs: Long,
    val testSize: DownloadTestSize,
    override val probability: Int,
    val responseHeadersToCollect: List<String>
) : TestConfig
