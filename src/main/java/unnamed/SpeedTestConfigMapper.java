/*
 * Converts a RemoteSpeedTestConfig into a SpeedTestConfig. mapToSpeedTestConfig copies download,
 * upload and latency settings, endpoint lists, per-network-type settings, selection and retry
 * values, and the test mode. If anything fails, it falls back to a default config.
 * mapUploadConfig, mapDownloadConfig and mapLatencyConfig each run a fresh mapping. They then use
 * forTest to copy one test's fields into the generic fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SpeedTestConfigMapper {
    public final LoggerHolder logger;

    public SpeedTestConfigMapper(LoggerHolder logger) {
        logger.getClass();
        this.logger = logger;
    }

    /**
     * The mapped config is returned only after every step succeeds. Any exception, such as null
     * server settings or an unknown mode name, is logged and answered with a new default
     * SpeedTestConfig.
     */
    public final SpeedTestConfig mapToSpeedTestConfig(RemoteSpeedTestConfig testBuddyConfig) {
        try {
            SpeedTestConfig speedConfig = new SpeedTestConfig();
            SpeedTestConfigMapper.copyBasicFields(testBuddyConfig, speedConfig);
            SpeedTestConfigMapper.copyLimitFields(testBuddyConfig, speedConfig);
            SpeedTestConfigMapper.copyTimingFields(testBuddyConfig, speedConfig);

            speedConfig.serverSelectionTimeout = testBuddyConfig.serverSelectionTimeout;
            speedConfig.serverSelectionCount = testBuddyConfig.serverSelectionCount;
            speedConfig.retryCount = testBuddyConfig.retryCount;
            speedConfig.retryDelay = testBuddyConfig.retryDelay;

            String modeName = testBuddyConfig.serverSettings.testModeName;
            Locale US = Locale.US;
            US.getClass();

            // Upper-casing with Locale.US keeps the result independent of the device locale. For
            // example, "upload" becomes "UPLOAD" before TestMode.valueOf, which throws for a name
            // with no matching constant.
            modeName = modeName.toUpperCase(US);
            modeName.getClass();
            speedConfig.testMode = TestMode.valueOf(modeName);
            return speedConfig;
        } catch (Exception e) {
            ((Logger) logger).logError(e, "SpeedTestConfigMapper: Cannot mapTo speedTestConfig object");
            return new SpeedTestConfig();
        }

    }


    /**
     * Copies download settings, including buffer and chunk sizes. Endpoint lists are converted by
     * mapPairs.
     */
    public static void copyBasicFields(RemoteSpeedTestConfig testBuddyConfig, SpeedTestConfig speedConfig) {
        speedConfig.downloadDuration = testBuddyConfig.downloadDuration;
        speedConfig.downloadServers = SpeedTestConfigMapper.mapPairs(testBuddyConfig.serverSettings.downloadEndpoints);
        speedConfig.downloadThreads = testBuddyConfig.downloadThreads;
        speedConfig.downloadSize = testBuddyConfig.downloadSize;
        speedConfig.downloadTimeout = testBuddyConfig.downloadTimeout;
        speedConfig.downloadInterval = testBuddyConfig.downloadInterval;
        speedConfig.downloadSamplingInterval = testBuddyConfig.downloadSamplingInterval;
        speedConfig.downloadWarmup = testBuddyConfig.downloadWarmup;
        speedConfig.downloadBufferSize = testBuddyConfig.downloadBufferSize;
        speedConfig.downloadChunkSize = testBuddyConfig.downloadChunkSize;
    }

    public static void copyLimitFields(RemoteSpeedTestConfig testBuddyConfig, SpeedTestConfig speedConfig) {
        speedConfig.uploadDuration = testBuddyConfig.uploadDuration;
        speedConfig.uploadServers = SpeedTestConfigMapper.mapPairs(testBuddyConfig.serverSettings.uploadEndpoints);
        speedConfig.uploadThreads = testBuddyConfig.uploadThreads;
        speedConfig.uploadSize = testBuddyConfig.uploadSize;
        speedConfig.uploadTimeout = testBuddyConfig.uploadTimeout;
        speedConfig.uploadInterval = testBuddyConfig.uploadInterval;
        speedConfig.uploadSamplingInterval = testBuddyConfig.uploadSamplingInterval;
        speedConfig.uploadWarmup = testBuddyConfig.uploadWarmup;
    }

    /**
     * Copies latency settings, then builds one NetworkTypeSettings per listed type code from the
     * same server settings.
     */
    public static void copyTimingFields(RemoteSpeedTestConfig testBuddyConfig, SpeedTestConfig speedConfig) {
        ServerSettings serverSettings = testBuddyConfig.serverSettings;
        speedConfig.latencyServers = SpeedTestConfigMapper.mapPairs(serverSettings.latencyEndpoints);
        speedConfig.latencyCount = testBuddyConfig.latencyCount;
        speedConfig.latencyTimeout = testBuddyConfig.latencyTimeout;
        speedConfig.latencyInterval = testBuddyConfig.latencyInterval;
        speedConfig.latencyThreads = testBuddyConfig.latencyThreads;
        speedConfig.latencyPacketSize = testBuddyConfig.latencyPacketSize;
        speedConfig.latencyDuration = testBuddyConfig.latencyDuration;

        // per network type: unknown, GPRS, EDGE, UMTS, HSDPA, LTE, NR
        speedConfig.unknownNetworkSetting = NetworkTypeSettings.forNetworkType(0, serverSettings);
        speedConfig.gprsSetting = NetworkTypeSettings.forNetworkType(1, serverSettings);
        speedConfig.edgeSetting = NetworkTypeSettings.forNetworkType(2, serverSettings);
        speedConfig.umtsSetting = NetworkTypeSettings.forNetworkType(3, serverSettings);
        speedConfig.hsdpaSetting = NetworkTypeSettings.forNetworkType(8, serverSettings);
        speedConfig.lteSetting = NetworkTypeSettings.forNetworkType(13, serverSettings);
        speedConfig.nrSetting = NetworkTypeSettings.forNetworkType(20, serverSettings);
    }


    /**
     * Converts each entry to an Endpoint from its url and id, keeping order. A null list returns
     * null rather than an empty list.
     */
    public static ArrayList mapPairs(List<EndpointEntry> pairs) {
        if (pairs != null) {
            ArrayList mappedPairs = new ArrayList(pairs.size());

            for (EndpointEntry pair : pairs) {
                mappedPairs.add(new Endpoint(pair.url, pair.id));
            }

            return mappedPairs;
        }

        return null;
    }

    /** The upload test's settings from a task's upload settings. */
    public final SpeedTestConfig mapUploadConfig(RemoteSpeedTestConfig remote) {
        SpeedTestConfig c = mapToSpeedTestConfig(remote);
        // The remote's upload warmup becomes the minimum duration and its upload duration the
        // maximum.
        return forTest(c, remote, c.uploadServers, c.uploadThreads, c.uploadSize, c.uploadTimeout, c.uploadInterval, c.uploadWarmup, c.uploadDuration);
    }

    /** The download test's settings from a task's download settings. */
    public final SpeedTestConfig mapDownloadConfig(RemoteSpeedTestConfig remote) {
        SpeedTestConfig c = mapToSpeedTestConfig(remote);
        // Only the download mapping fills the generic chunk and buffer sizes.
        c.chunkSize = c.downloadChunkSize;
        c.bufferSize = c.downloadBufferSize;
        return forTest(c, remote, c.downloadServers, c.downloadThreads, c.downloadSize, c.downloadTimeout, c.downloadInterval, c.downloadWarmup, c.downloadDuration);
    }

    /** The latency test's settings from a task's latency settings. */
    public final SpeedTestConfig mapLatencyConfig(RemoteSpeedTestConfig remote) {
        SpeedTestConfig c = mapToSpeedTestConfig(remote);
        // Latency uses packet size as the file size and passes 0 as the minimum duration.
        return forTest(c, remote, c.latencyServers, c.latencyThreads, c.latencyPacketSize, c.latencyTimeout, c.latencyInterval, 0, c.latencyDuration);
    }

    /**
     * Copies one test's values into the generic fields. Servers go into a new ArrayList, and a
     * null list becomes an empty one. Manual file sizes and TLS settings are read from the remote
     * config, not the mapped one.
     */
    private static SpeedTestConfig forTest(SpeedTestConfig c, RemoteSpeedTestConfig remote, List<? extends Endpoint> servers, int threads, long size,
                                           long timeout, long interval, long minDuration, long maxDuration) {
        c.servers = servers != null ? new ArrayList<Endpoint>(servers) : new ArrayList<Endpoint>();
        c.threadCount = threads;
        c.scheduledFileSize = size;
        c.manualFileSize = remote.manualFileSize;
        c.manualWifiFileSize = remote.manualWifiFileSize;
        c.testTimeoutMs = timeout;
        c.monitorIntervalMs = interval;
        c.minDurationMs = minDuration;
        c.maxDurationMs = maxDuration;
        c.tlsSettings = remote.tlsSettings;
        return c;
    }

}
