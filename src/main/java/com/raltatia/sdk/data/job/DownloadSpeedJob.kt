/*
 * Runs a download speed test for one task and reports it to the job listener. start() maps the
 * download config, reads the latency results that the task's latency job left in the shared
 * repository, builds the SpeedMeasurementResult and the SpeedTest, picks a server, and starts the
 * worker threads. It then waits on the start barrier, waits on the latch and calls onFinish, all
 * on the caller's thread. The test reports back through the SpeedTestListener callbacks:
 * onTestComplete and onTestError release the latch, and the progress callbacks pass snapshots on
 * to the listener. createDownloadResult turns the shared measurement object into an UploadResult,
 * both for progress reports and for the final result.
 */
package com.raltatia.sdk.data.job

import android.content.Context
import android.net.ConnectivityManager
import java.util.concurrent.BrokenBarrierException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.TimeUnit
import unnamed.Clock
import unnamed.ConnectionRepository
import unnamed.ConnectionSwitcher
import unnamed.ConnectionSwitcherFactory
import unnamed.EventRecorder
import unnamed.EventTarget
import unnamed.LatencyResultItemMapper
import unnamed.NetworkGenerationChecker
import unnamed.NetworkInfoSource
import unnamed.NetworkStateDetector
import unnamed.ServerInfo
import unnamed.ServerSelector
import unnamed.ServerUtils
import unnamed.ServiceStateDetector
import unnamed.SpeedMeasurementResult
import unnamed.SpeedTest
import unnamed.SpeedTestConfigMapper
import unnamed.SpeedTestListener
import unnamed.StringHelper
import unnamed.JobIdFactory
import unnamed.TaskRunnable
import unnamed.TelephonyFactory
import unnamed.TestEventListener
import unnamed.TestFactory
import unnamed.TestType
import unnamed.TrafficType
import unnamed.UploadCallback
import unnamed.UploadProviderFactory
import unnamed.UploadResult
import unnamed.UploadServiceProvider

/**
 * The download job: it picks the download server with the lowest latency that the task's latency
 * job measured and downloads from it on the configured threads (the mirror of UploadSpeedJob).
 */
class DownloadSpeedJob(
    private val context: Context,
    private val testFactory: TestFactory,
    private val speedTestConfigMapper: SpeedTestConfigMapper,
    private val latencyResultItemMapper: LatencyResultItemMapper,
    private val sharedJobDataRepository: EventTarget,
    private val telephonyFactory: TelephonyFactory,
    private val networkGenerationChecker: NetworkGenerationChecker,
    private val networkStateRepository: NetworkInfoSource,
    private val connectionSwitcherFactory: ConnectionSwitcherFactory,
    serviceStateDetector: ServiceStateDetector,
    dateTimeRepository: Clock,
    eventRecorder: EventRecorder,
    continuousNetworkDetector: NetworkStateDetector,
    connectionRepository: ConnectionRepository,
    jobIdFactory: JobIdFactory,
    taskName: String
) : TestEventListener(
    jobIdFactory,
    eventRecorder,
    dateTimeRepository,
    continuousNetworkDetector,
    serviceStateDetector,
    connectionRepository,
    TimeUnit.MILLISECONDS,
    taskName
),
    SpeedTestListener {

    /**
     * Has a count of 1, so the first of onTestComplete or onTestError releases it and any later
     * countDown has no effect. start() waits on it with no timeout.
     */
    private val countDownLatch = CountDownLatch(1)
    /**
     * Created in start(). Until then createDownloadResult reports -1 as the switch count.
     */
    private var connectionSwitcher: ConnectionSwitcher? = null
    /**
     * Set in start() before any test thread runs. When it is still null, onFinish reports an error
     * instead of a result.
     */
    private var speedMeasurementResult: SpeedMeasurementResult? = null
    /**
     * Kept so that onFinish can clear the test's listener references.
     */
    private var downloadTest: SpeedTest? = null

    override val name: String = "DOWNLOAD_SPEED"
    override val tag: String = "DownloadSpeedJob"

    /**
     * The passed result is not read here. onFinish reads the job's own speedMeasurementResult, the
     * one the test was prepared with.
     */
    override fun onTestComplete(speedMeasurementResult: SpeedMeasurementResult?) {
        countDownLatch.countDown()
    }

    override fun onTestError(speedMeasurementResult: SpeedMeasurementResult?) {
        countDownLatch.countDown()
    }

    /**
     * Progress reaches the listener only on manual runs, while onTestStarted passes its snapshot
     * on for every run.
     */
    override fun onTestProgress(speedMeasurementResult: SpeedMeasurementResult?) {
        if (isManualExecution) {
            speedMeasurementResult?.let { onJobListener?.onJobProgress(name, createDownloadResult(it)) }
        }
    }

    override fun onTestStarted(speedMeasurementResult: SpeedMeasurementResult?) {
        speedMeasurementResult?.let { onJobListener?.onJobProgress(name, createDownloadResult(it)) }
    }

    /** The result in the shape of the upload job's: kbps are bits per ms, from the bytes and time of the run. */
    fun createDownloadResult(result: SpeedMeasurementResult): UploadResult {
        // With OS traffic the series comes from the system's traffic counters. Otherwise it comes
        // from the bytes the test moved through its buffers.
        val osTraffic = result.trafficType == TrafficType.OS_TRAFFIC
        val times = if (osTraffic) result.trafficStatsTimes else result.bufferTimes
        val bytes = if (osTraffic) result.trafficStatsBytes else result.bufferBytes
        // Bytes times 8 divided by milliseconds gives kilobits per second. For example, 2,500,000
        // bytes over 4000 ms is 20,000,000 bits / 4000 = 5000 kbps. The value is -1 when the
        // traffic type is not OS traffic or the duration is 0.
        val recvKbps = if (osTraffic && result.trafficStatsDurationMs != 0L) {
            Math.round((result.trafficStatsTotalBytes * 8L).toFloat() / result.trafficStatsDurationMs).toLong()
        } else {
            -1L
        }
        // For OS traffic the value comes from the sample series through speedFromSamples (with
        // 10), then is multiplied by 8 and rounded. A null from that helper gives 0.
        val serverKbps = if (osTraffic) {
            SpeedMeasurementResult.speedFromSamples(10, SpeedMeasurementResult.speedSamples(times, bytes))
                ?.let { Math.round(it * 8f).toLong() } ?: 0L
        } else {
            result.speedKbps()
        }
        // Computed for both traffic types with the same formula as recvKbps, over the buffer
        // totals. It is -1 when the buffer duration is 0.
        val fileSizeTransferredKbps = if (result.bufferDurationMs != 0L) {
            Math.round((result.bufferTotalBytes * 8L).toFloat() / result.bufferDurationMs).toLong()
        } else {
            -1L
        }
        // The total bytes follow the traffic type. The last traffic-stats sample is null when that
        // series is empty, and the switch count is -1 before start().
        return UploadResult(
            resultId, taskId, taskName, name, dataEndpoint, System.currentTimeMillis(), result.testDurationMs,
            recvKbps, serverKbps, if (osTraffic) result.trafficStatsTotalBytes else result.bufferTotalBytes,
            result.trafficStatsBytes.lastOrNull(), SpeedMeasurementResult.toListString(times),
            SpeedMeasurementResult.toListString(bytes), result.serverIp, result.serverHost,
            ServerUtils.format(result.serverEndpoints), result.serverPort, result.serverName,
            connectionSwitcher?.switchCount() ?: -1, events, result.trafficType.value, fileSizeTransferredKbps,
            result.speedKbps(), result.trafficStatsBytesComplete,
            SpeedMeasurementResult.toListString(result.bufferTimes), SpeedMeasurementResult.toListString(result.bufferBytes)
        )
    }

    /**
     * The base handling runs first, and then the listener gets an error with the fixed reason
     * "unknown".
     */
    override fun onError(taskId: Long) {
        super.onError(taskId)
        onJobListener?.onJobError(name, "unknown")
    }

    /**
     * Does not return until the test completes or fails and onFinish has run.
     */
    override fun start(taskId: Long, dataEndpoint: String, isManualExecution: Boolean) {
        super.start(taskId, dataEndpoint, isManualExecution)
        val config = speedTestConfigMapper.mapDownloadConfig(taskConfig.testConfig.downloadConfig)
        connectionSwitcher = ConnectionSwitcher(
            connectionSwitcherFactory.networkStateRepository,
            connectionSwitcherFactory.telephonyFactory
        )
        // Locked on the same map that LatencyJob writes under its lock. With no entry for this
        // task, the list is empty, so the server selector gets no latency data.
        val latencyResults = synchronized(sharedJobDataRepository.latencyResults) {
            sharedJobDataRepository.latencyResults[taskId]
        }?.map { latencyResultItemMapper.map(it) } ?: emptyList()
        val speedMeasurementResult = SpeedMeasurementResult(
            networkStateRepository.currentNetworkType(),
            telephonyFactory.telephony().networkGeneration(),
            latencyResults
        )
        this.speedMeasurementResult = speedMeasurementResult
        // Scheduled runs use scheduledFileSize. Manual runs use manualWifiFileSize on Wi-Fi and
        // manualFileSize on any other network type.
        val fileSize = if (!isManualExecution) {
            config.scheduledFileSize
        } else if (networkStateRepository.currentNetworkType() == ConnectivityManager.TYPE_WIFI) {
            config.manualWifiFileSize
        } else {
            config.manualFileSize
        }
        val providerFactory = UploadProviderFactory(
            testFactory.context,
            testFactory.telephonyManager,
            testFactory.deviceInfoProvider,
            testFactory.signalInfoProvider,
            testFactory.httpHelper,
            testFactory.connectionInfoProvider,
            networkGenerationChecker,
            testFactory.crashReporter
        )
        val test = SpeedTest(
            fileSize, config.threadCount, config, providerFactory, config.testTimeoutMs, config.monitorIntervalMs,
            config.minDurationMs, config.maxDurationMs, this, testFactory.threadFactory, testFactory.trafficMonitor
        )
        downloadTest = test
        test.errorListener = this
        test.prepare(TestType.DOWNLOAD, speedMeasurementResult)
        // One party per worker thread, one for the traffic-stats thread when it is used, and one
        // for this thread. For example, 4 workers with traffic stats gives 6. The barrier is set
        // before any thread starts.
        test.startBarrier = CyclicBarrier((if (test.usesTrafficStats()) 1 else 0) + test.threadCount + 1)
        providerFactory.config = config
        providerFactory.callback = UploadCallback(test, 9)
        val serverSelector = ServerSelector(
            context, providerFactory.telephonyManager, providerFactory.deviceInfoProvider, config, latencyResults,
            providerFactory.signalInfoProvider, providerFactory.connectionInfoProvider, networkGenerationChecker
        )
        val serverNames = serverSelector.serverNames
        var serverName = serverSelector.selectServer(serverNames)
        // The "invalid-server-name" marker makes the job take a random name from the list. An
        // empty list passes "server-list-empty-error" to buildUrl as the server name.
        if (serverName == "invalid-server-name") {
            serverName = if (serverNames.isEmpty()) {
                "server-list-empty-error"
            } else {
                serverNames[serverSelector.random.nextInt(serverNames.size)]
            }
        }
        val url = serverSelector.buildUrl(serverName, TestType.DOWNLOAD)
        val serviceProvider = UploadServiceProvider(
            ServerInfo(serverName, url), config.tlsSettings, providerFactory.crashReporter, providerFactory.callback
        )
        test.serviceProvider = serviceProvider
        speedMeasurementResult.serverName = serviceProvider.serverName()
        // Set before the threads start, because createDownloadResult picks its series by this
        // type.
        speedMeasurementResult.trafficType = if (test.usesTrafficStats()) {
            TrafficType.OS_TRAFFIC
        } else {
            TrafficType.SENT_TO_BUFFER_OR_REC_FROM_BUFFER
        }
        // Each worker is registered with the test through addThread before it starts, and is named
        // by its index.
        for (index in 0 until test.threadCount) {
            val thread = test.threadFactory.newThread(TaskRunnable(test, serviceProvider, test.result, 3))
            thread.name = StringHelper.indexedName(index, "DOWNLOAD-THREAD-")
            test.addThread(thread)
            thread.start()
        }
        // An extra thread that samples the OS traffic counters. It is the barrier party added for
        // traffic stats.
        if (test.usesTrafficStats()) {
            val thread = test.threadFactory.newThread(test.dataTrafficRunnable)
            thread.name = "DOWNLOAD-DATATRAFFIC-THREAD"
            test.addThread(thread)
            thread.start()
        }
        // An interrupt or a broken barrier is swallowed, and the job still goes on to wait for
        // completion.
        try {
            test.startBarrier.await()
        } catch (e: InterruptedException) {
            // Continue even if waiting for the threads fails
        } catch (e: BrokenBarrierException) {
            // Continue even if waiting for the threads fails
        }
        SpeedTest.awaitCompletion(serviceProvider.target(), UploadCallback(test, 1))
        countDownLatch.await()
        // Called directly once the latch is released, so the result is reported on the thread that
        // called start().
        onFinish(taskId)
    }

    /**
     * Clears the test's listener and error listener before building the final result from the
     * shared measurement object.
     */
    override fun onFinish(taskId: Long) {
        super.onFinish(taskId)
        downloadTest?.listener = null
        downloadTest?.errorListener = null
        val result = speedMeasurementResult
        if (result != null) {
            val downloadResult = createDownloadResult(result)
            // A host and IP are saved for the task only when neither is set yet, so existing
            // values are kept.
            if (sharedJobDataRepository.getHost(taskId).isNullOrBlank() && sharedJobDataRepository.getIp(taskId).isNullOrBlank()) {
                sharedJobDataRepository.saveHost(downloadResult.host, taskId)
                sharedJobDataRepository.saveIp(downloadResult.ip, taskId)
            }
            onJobListener?.onJobResult(name, downloadResult)
        } else {
            onJobListener?.onJobError(name, "Speed measurement result is null")
        }
    }
}
