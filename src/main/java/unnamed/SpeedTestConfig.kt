/*
 * Holds a speed test's settings with their defaults. There are groups for latency, download and
 * upload, optional settings for each kind of network, and the fields of the single test that runs.
 * SpeedTest reads chunkSize and bufferSize from here on every transfer.
 */
package unnamed

/**
 * A speed test's settings as the SDK uses them; the map*Config methods of SpeedTestConfigMapper
 * also fill the fields of the one test (latency, download or upload) that is run.
 */
class SpeedTestConfig {
    @JvmField var testMode = TestMode.DOWNLOAD
    @JvmField var serverSelectionTimeout = 2000L
    @JvmField var serverSelectionCount = 3
    @JvmField var retryCount = 0
    @JvmField var retryDelay = 0L
    @JvmField var downloadDuration = 10000L
    @JvmField var downloadServers: List<Endpoint>? = null
    @JvmField var downloadThreads = 2
    @JvmField var downloadSize = 20000000L
    @JvmField var downloadTimeout = 10000L
    @JvmField var downloadInterval = 100L
    @JvmField var downloadSamplingInterval = 100L
    @JvmField var downloadWarmup = 0L
    @JvmField var downloadBufferSize = 65536
    @JvmField var downloadChunkSize = 1000000L
    @JvmField var uploadDuration = 10000L
    @JvmField var uploadServers: List<Endpoint>? = null
    @JvmField var uploadThreads = 2
    @JvmField var uploadSize = 10000000L
    @JvmField var uploadTimeout = 10000L
    @JvmField var uploadInterval = 100L
    @JvmField var uploadSamplingInterval = 100L
    @JvmField var uploadWarmup = 0L
    @JvmField var latencyServers: List<Endpoint>? = null
    @JvmField var latencyCount = 5
    @JvmField var latencyTimeout = 2000L
    @JvmField var latencyInterval = 100L
    @JvmField var latencyThreads = 1
    @JvmField var latencyPacketSize = 32
    @JvmField var latencyDuration = 5000L
    /**
     * Null until set: one optional group of settings for each kind of network named here, the
     * unknown kind included.
     */
    @JvmField var unknownNetworkSetting: NetworkTypeSettings? = null
    @JvmField var gprsSetting: NetworkTypeSettings? = null
    @JvmField var edgeSetting: NetworkTypeSettings? = null
    @JvmField var umtsSetting: NetworkTypeSettings? = null
    @JvmField var hsdpaSetting: NetworkTypeSettings? = null
    @JvmField var lteSetting: NetworkTypeSettings? = null
    @JvmField var nrSetting: NetworkTypeSettings? = null

    // the one test that is run
    @JvmField var servers: List<Endpoint> = emptyList()
    @JvmField var threadCount = 1
    @JvmField var scheduledFileSize = 0L
    @JvmField var manualFileSize = 0L
    @JvmField var manualWifiFileSize = 0L
    @JvmField var testTimeoutMs = 10000L
    @JvmField var monitorIntervalMs = 100L
    @JvmField var minDurationMs = 0L
    @JvmField var maxDurationMs = 10000L
    /**
     * Bytes per HTTP request in SpeedTest.transfer. An upload writes them in buffer-sized pieces,
     * so 1000000 with a 65536 buffer is 15 writes of 65536 and one of 16960.
     */
    @JvmField var chunkSize = 1000000L
    /**
     * Size of the random-filled buffer that each transfer thread reads into or writes from.
     */
    @JvmField var bufferSize = 65536
    @JvmField var tlsSettings: String? = null
}
