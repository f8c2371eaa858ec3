package unnamed

/** The video test's adaptive streaming settings. */
class AdaptiveConfig(
    @JvmField val minDurationForQualityIncreaseMs: Int,
    @JvmField val maxDurationForQualityDecreaseMs: Int,
    @JvmField val minDurationToRetainAfterDiscardMs: Int,
    @JvmField val bandwidthFraction: Float,
    @JvmField val initialBitrateEstimate: Long,
    @JvmField val slidingWindowMaxWeight: Int,
    @JvmField val bandwidthOverride: Int,
    @JvmField val initialBitrateEstimateWifi: Long,
    @JvmField val initialBitrateEstimate2g: Long,
    @JvmField val initialBitrateEstimate3g: Long,
    @JvmField val initialBitrateEstimateLte: Long,
    @JvmField val initialBitrateEstimate5g: Long,
    @JvmField val initialBitrateEstimate5gNsa: Long,
    @JvmField val initialBitrateEstimate5gSa: Long,
    @JvmField val initialBitrateEstimate5gMmwave: Long,
    @JvmField val liveTargetOffsetMs: Long,
    @JvmField val liveMinOffsetMs: Long,
    @JvmField val liveMaxOffsetMs: Long,
    @JvmField val ignoreDeviceScreenResolution: Boolean,
    @JvmField val liveMinPlaybackSpeed: Float,
    @JvmField val liveMaxPlaybackSpeed: Float,
) {
    /** Whether live video is tested with these settings. */
    @JvmField
    var liveEnabled = false
}

/** When and how the connectivity check runs. */
class ConnectivityCheckConfig(
    @JvmField val checkAfterMs: Long,
    @JvmField val checkDetailedStateConnected: Boolean,
    @JvmField val checkResponseCode: Boolean,
)

/** A server that the HTTP HEAD latency test measures. */
class HttpHeadLatencyEndpoint(
    @JvmField val endpointType: Int,
    @JvmField val connectionTimeoutMs: Int,
    @JvmField val url: String,
    @JvmField val followRedirects: Boolean,
    @JvmField val testTimeoutMs: Int,
)
