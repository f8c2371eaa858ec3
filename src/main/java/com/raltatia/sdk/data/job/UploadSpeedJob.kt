/*
 * Runs one upload speed measurement as a job. start() builds an UploadTest from the mapped upload
 * config, picks a server and upload provider, starts the upload threads (plus a traffic stats
 * thread when used), then blocks on a one-shot latch. The SpeedTestListener callbacks release that
 * latch and forward UploadResult snapshots, built by createUploadResult, to onJobListener. After
 * the latch opens, a non-null result field sends start() to onError; otherwise onFinish emits the
 * final result and records the task's host and IP in the shared repository if none is stored yet.
 */
package com.raltatia.sdk.data.job

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import java.util.concurrent.BrokenBarrierException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.TimeUnit
import unnamed.AkamaiUploadProvider
import unnamed.Clock
import unnamed.CloudfrontUploadProvider
import unnamed.ConnectionRepository
import unnamed.ConnectionSwitcher
import unnamed.ConnectionSwitcherFactory
import unnamed.CrashReporter
import unnamed.DefaultUploadProvider
import unnamed.EventRecorder
import unnamed.EventTarget
import unnamed.JobResult
import unnamed.LatencyResultItem
import unnamed.LatencyResultItemMapper
import unnamed.LogSink
import unnamed.NetworkGenerationChecker
import unnamed.NetworkInfoSource
import unnamed.NetworkStateDetector
import unnamed.NoConnectionException
import unnamed.SecureAkamaiUploadProvider
import unnamed.SecureCloudfrontUploadProvider
import unnamed.SecureUploadProvider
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
import unnamed.UploadCompletionCallback
import unnamed.UploadProviderFactory
import unnamed.UploadResult
import unnamed.UploadServiceProvider
import unnamed.UploadTest

/**
 * Some constructor arguments only pass through to TestEventListener. crashReporter is typed as
 * LogSink, but onUnknownUploadTestError casts it to CrashReporter before reporting.
 */
class UploadSpeedJob(
    private val context: Context,
    private val testFactory: TestFactory,
    private val speedTestConfigMapper: SpeedTestConfigMapper,
    private val latencyResultItemMapper: LatencyResultItemMapper,
    private val sharedJobDataRepository: EventTarget,
    private val telephonyFactory: TelephonyFactory,
    private val networkGenerationChecker: NetworkGenerationChecker,
    private val networkStateRepository: NetworkInfoSource,
    private val dateTimeRepository: Clock,
    private val connectionSwitcherFactory: ConnectionSwitcherFactory,
    serviceStateDetector: ServiceStateDetector,
    private val crashReporter: LogSink,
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
     * This latch has a count of one, is opened by onTestComplete or onTestError, and is never
     * reset. A second start() on the same instance would therefore not wait for its test.
     */
    private val countDownLatch = CountDownLatch(1)
    private var connectionSwitcher: ConnectionSwitcher? = null
    /**
     * In this class this field is only ever set to a NoConnectionException. Any non-null value
     * makes start() finish through onError instead of onFinish.
     */
    private var result: JobResult? = null
    /**
     * This is the snapshot created in start() and filled in by the test. onUploadComplete turns it
     * into the final UploadResult.
     */
    private var speedMeasurementResult: SpeedMeasurementResult? = null
    /**
     * The test is kept so that onUploadComplete can clear its listeners once the job is done.
     */
    private var uploadTest: UploadTest? = null

    override val name: String = "UPLOAD_SPEED"
    override val tag: String = "UploadSpeedJob"

    /**
     * Completion only releases start(). The final result is built afterwards by onFinish, on the
     * thread that called start().
     */
    override fun onTestComplete(speedMeasurementResult: SpeedMeasurementResult?) {
        countDownLatch.countDown()
    }

    override fun onTestError(speedMeasurementResult: SpeedMeasurementResult?) {
        // A test that fails while the device has no connection is the job's no-connection error.
        if (!networkStateRepository.isConnected()) result = NoConnectionException()
        // The latch opens even when the device is still connected. In that case result stays null,
        // so start() ends through onFinish and reports whatever the snapshot holds.
        countDownLatch.countDown()
    }

    override fun onTestProgress(speedMeasurementResult: SpeedMeasurementResult?) {
        // Progress snapshots reach the job listener only for manual runs. Scheduled runs report
        // just the start snapshot and the final result.
        if (isManualExecution) {
            speedMeasurementResult?.let {
                val uploadResult = createUploadResult(it)
                onJobListener?.onJobProgress(name, uploadResult)
            }
        }
    }

    /**
     * Unlike progress, the start snapshot is forwarded whether the run is manual or scheduled.
     */
    override fun onTestStarted(speedMeasurementResult: SpeedMeasurementResult?) {
        speedMeasurementResult?.let {
            val uploadResult = createUploadResult(it)
            onJobListener?.onJobProgress(name, uploadResult)
        }
    }

    fun onUnknownUploadTestError(e: Exception) {
        (crashReporter as CrashReporter).report("Upload speed unknown error: $e")
    }

    /**
     * This method reads the measurement without changing it. The traffic type decides whether OS
     * traffic stats or buffer counters feed the headline speed, the byte total and the sample
     * lists.
     */
    fun createUploadResult(result: SpeedMeasurementResult): UploadResult {
        val trafficStatsTimes = result.trafficStatsTimes
        val trafficStatsBytes = result.trafficStatsBytes
        // The value is -1 before start() has created the switcher.
        val connectionSwitchCount: Int = connectionSwitcher?.switchCount() ?: -1
        val eventTime = System.currentTimeMillis()
        val bufferTimes = result.bufferTimes
        val bufferBytes = result.bufferBytes

        // Bytes times 8 divided by milliseconds gives kilobits per second. For example, 1,250,000
        // bytes over 1,000 ms gives 10,000,000 / 1,000 = 10,000. The value is -1 for buffer
        // traffic or when the duration is zero, which also avoids a division by zero.
        val recvKbps = if (result.trafficType == TrafficType.OS_TRAFFIC && result.trafficStatsDurationMs != 0L) {
            Math.round((result.trafficStatsTotalBytes * 8L).toFloat() / result.trafficStatsDurationMs).toLong()
        } else {
            -1L
        }
        // For OS traffic, the sampled speed from speedFromSamples is multiplied by 8 and rounded,
        // with 0 used when it returns null. For buffer traffic, the measurement's own speedKbps()
        // is used.
        val serverKbps = if (result.trafficType == TrafficType.OS_TRAFFIC) {
            SpeedMeasurementResult.speedFromSamples(
                10,
                SpeedMeasurementResult.speedSamples(trafficStatsTimes, trafficStatsBytes)
            )?.let { Math.round(it * 8f).toLong() } ?: 0L
        } else {
            result.speedKbps()
        }
        val totalTestBytes = if (result.trafficType == TrafficType.OS_TRAFFIC) {
            result.trafficStatsTotalBytes
        } else {
            result.bufferTotalBytes
        }
        // This is the last cumulative traffic stats sample, or null when no samples were recorded.
        val dataSessionBytes = trafficStatsBytes.lastOrNull()
        val downsampledTimeMsList = if (result.trafficType == TrafficType.OS_TRAFFIC) {
            SpeedMeasurementResult.toListString(trafficStatsTimes)
        } else {
            SpeedMeasurementResult.toListString(bufferTimes)
        }
        // The condition is inverted compared with the times list above, but it picks the same
        // source: buffer bytes for buffer traffic and traffic stats bytes for OS traffic.
        val cumulativeTransferredDataList = if (result.trafficType != TrafficType.OS_TRAFFIC) {
            SpeedMeasurementResult.toListString(bufferBytes)
        } else {
            SpeedMeasurementResult.toListString(trafficStatsBytes)
        }
        // This rate is always computed from the buffer counters, whatever the traffic type. It is
        // -1 when no buffer duration was recorded.
        val fileSizeTransferredKbps = if (result.bufferDurationMs != 0L) {
            Math.round((result.bufferTotalBytes * 8L).toFloat() / result.bufferDurationMs).toLong()
        } else {
            -1L
        }

        // The arguments are positional. The last two are always the buffer lists, even for OS
        // traffic, where the earlier time and byte lists hold traffic stats instead.
        return UploadResult(
            resultId,
            taskId,
            taskName,
            name,
            dataEndpoint,
            eventTime,
            result.testDurationMs,
            recvKbps,
            serverKbps,
            totalTestBytes,
            dataSessionBytes,
            downsampledTimeMsList,
            cumulativeTransferredDataList,
            result.serverIp,
            result.serverHost,
            ServerUtils.format(result.serverEndpoints),
            result.serverPort,
            result.serverName,
            connectionSwitchCount,
            events,
            result.trafficType.value,
            fileSizeTransferredKbps,
            result.speedKbps(),
            result.trafficStatsBytesComplete,
            SpeedMeasurementResult.toListString(bufferTimes),
            SpeedMeasurementResult.toListString(bufferBytes)
        )
    }

    /**
     * The base handling runs first. A stored NoConnectionException is then reported as
     * "no_connection" and anything else as "unknown".
     */
    override fun onError(taskId: Long) {
        super.onError(taskId)
        if (result is NoConnectionException) {
            onJobListener?.onJobError(name, "no_connection")
        } else {
            onJobListener?.onJobError(name, "unknown")
        }
    }

    override fun onFinish(taskId: Long) {
        super.onFinish(taskId)
        onUploadComplete()
    }

    /**
     * Everything here runs on the caller's thread. The method returns only after the latch opens
     * and onError or onFinish has run.
     */
    override fun start(taskId: Long, dataEndpoint: String, isManualExecution: Boolean) {
        super.start(taskId, dataEndpoint, isManualExecution)
        val config = taskConfig.testConfig.uploadConfig
        val speedTestConfigData = speedTestConfigMapper.mapUploadConfig(config)
        connectionSwitcher = ConnectionSwitcher(
            connectionSwitcherFactory.networkStateRepository,
            connectionSwitcherFactory.telephonyFactory
        )
        // This snapshot captures the current network type, the network generation and this task's
        // stored latency results before any upload starts.
        val speedMeasurementResult = SpeedMeasurementResult(
            networkStateRepository.currentNetworkType(),
            telephonyFactory.telephony().networkGeneration(),
            getLatencyTestResults()
        )
        this.speedMeasurementResult = speedMeasurementResult
        // Manual runs on Wi-Fi use manualWifiFileSize, manual runs on any other network use
        // manualFileSize, and scheduled runs always use scheduledFileSize.
        val minFileSizeInBytes = if (isManualExecution) {
            if (testFactory.networkStateRepository.currentNetworkType() == ConnectivityManager.TYPE_WIFI) {
                speedTestConfigData.manualWifiFileSize
            } else {
                speedTestConfigData.manualFileSize
            }
        } else {
            speedTestConfigData.scheduledFileSize
        }
        val uploadProviderFactory = UploadProviderFactory(
            testFactory.context,
            testFactory.telephonyManager,
            testFactory.deviceInfoProvider,
            testFactory.signalInfoProvider,
            testFactory.httpHelper,
            testFactory.connectionInfoProvider,
            networkGenerationChecker,
            testFactory.crashReporter
        )
        val uploadTest = UploadTest(
            minFileSizeInBytes,
            speedTestConfigData.threadCount,
            speedTestConfigData,
            uploadProviderFactory,
            speedTestConfigData.testTimeoutMs,
            speedTestConfigData.monitorIntervalMs,
            speedTestConfigData.minDurationMs,
            speedTestConfigData.maxDurationMs,
            this,
            testFactory.threadFactory,
            testFactory.trafficMonitor
        )
        this.uploadTest = uploadTest
        uploadTest.listener = this
        uploadTest.errorListener = this
        uploadTest.prepare(TestType.UPLOAD, speedMeasurementResult)
        // One party per upload thread, the caller, and the traffic stats thread when used
        uploadTest.startBarrier = CyclicBarrier((if (uploadTest.usesTrafficStats()) 1 else 0) + uploadTest.threadCount + 1)

        val providerFactory = uploadTest.providerFactory
        val testConfig = uploadTest.config
        val latencyResults = uploadTest.result.latencyResults
        providerFactory.config = testConfig
        providerFactory.callback = UploadCallback(uploadTest, 9)
        val serverSelector = ServerSelector(
            providerFactory.context,
            providerFactory.telephonyManager,
            providerFactory.deviceInfoProvider,
            testConfig,
            latencyResults,
            providerFactory.signalInfoProvider,
            providerFactory.connectionInfoProvider,
            providerFactory.networkGenerationChecker
        )
        val serverNames = serverSelector.serverNames
        // When selectServer returns the "invalid-server-name" marker, a random configured name is
        // used instead. An empty list yields "server-list-empty-error", which matches none of the
        // prefixes below and so falls through to the generic providers.
        serverSelector.selectedServer = serverSelector.selectServer(serverNames)
        if (serverSelector.selectedServer == "invalid-server-name") {
            serverSelector.selectedServer = if (serverNames.isEmpty()) {
                "server-list-empty-error"
            } else {
                serverNames[serverSelector.random.nextInt(serverNames.size)] as String
            }
        }
        val url = serverSelector.buildUrl(serverSelector.selectedServer, TestType.UPLOAD)
        val serverName = serverSelector.selectedServer
        val serverInfo = ServerInfo(serverName, url)
        val reporter = providerFactory.crashReporter
        // Only the URL scheme decides between the TLS providers, which receive tlsSettings and the
        // callback, and the plain ones.
        val isSecure = url.startsWith("https://")
        val tlsSettings = providerFactory.config?.tlsSettings
        var serviceProvider: UploadServiceProvider? = null
        // The provider stays null only when the selected name is empty. That case is handled by
        // the error branch below.
        if (!TextUtils.isEmpty(serverName)) {
            // The provider family is chosen by name prefix. Only Akamai providers also need a
            // timestamp.
            serviceProvider = if (serverName.startsWith("akamai")) {
                // Server time in seconds, falling back to the device clock
                val serverTime = providerFactory.httpHelper.fetch("https://time.akamai.com")
                val timestampSeconds = serverTime?.toLongOrNull() ?: (System.currentTimeMillis() / 1000L)
                if (isSecure) {
                    SecureAkamaiUploadProvider(
                        serverInfo,
                        timestampSeconds,
                        tlsSettings,
                        providerFactory.crashReporter,
                        providerFactory.callback
                    )
                } else {
                    AkamaiUploadProvider(serverInfo, timestampSeconds)
                }
            } else if (serverName.startsWith("cloudflare")) {
                if (isSecure) {
                    SecureUploadProvider(serverInfo, tlsSettings, reporter, providerFactory.callback)
                } else {
                    DefaultUploadProvider(serverInfo)
                }
            } else if (serverName.startsWith("cloudfront")) {
                if (isSecure) {
                    SecureCloudfrontUploadProvider(serverInfo, tlsSettings, reporter, providerFactory.callback)
                } else {
                    CloudfrontUploadProvider(serverInfo)
                }
            } else if (isSecure) {
                SecureUploadProvider(serverInfo, tlsSettings, reporter, providerFactory.callback)
            } else {
                DefaultUploadProvider(serverInfo)
            }
        }
        uploadTest.serviceProvider = serviceProvider
        if (serviceProvider != null) {
            speedMeasurementResult.serverName = serviceProvider.serverName()
            serviceProvider.target()
            // The traffic type is set before any thread starts, so every snapshot passed to
            // createUploadResult takes the matching branch.
            uploadTest.result.trafficType = if (uploadTest.usesTrafficStats()) {
                TrafficType.OS_TRAFFIC
            } else {
                TrafficType.SENT_TO_BUFFER_OR_REC_FROM_BUFFER
            }
            // Each upload thread runs its own TaskRunnable on the shared result and is registered
            // with the test through addThread before it starts.
            for (index in 0 until uploadTest.threadCount) {
                val runnable = TaskRunnable(uploadTest, serviceProvider, uploadTest.result, 3)
                val threadName = StringHelper.indexedName(index, "UPLOAD-THREAD-")
                val thread = uploadTest.threadFactory.newThread(runnable)
                thread.name = threadName
                uploadTest.addThread(thread)
                thread.start()
            }
            // The traffic stats thread is the extra barrier party that start counts only when
            // usesTrafficStats() is true.
            if (uploadTest.usesTrafficStats()) {
                val thread = uploadTest.threadFactory.newThread(uploadTest.dataTrafficRunnable)
                thread.name = "UPLOAD-DATATRAFFIC-THREAD"
                uploadTest.addThread(thread)
                thread.start()
            }
            // This call returns once every upload thread, the optional traffic stats thread and
            // this caller have reached the barrier. An interruption or a broken barrier is
            // ignored, and the job still moves on to awaitCompletion.
            try {
                uploadTest.startBarrier.await()
            } catch (e: InterruptedException) {
                // Continue even if waiting for the threads fails
            } catch (e: BrokenBarrierException) {
                // Continue even if waiting for the threads fails
            }
            SpeedTest.awaitCompletion(serviceProvider.target(), UploadCompletionCallback(uploadTest, 1))
        } else {
            // With no provider, the test is reported, stopped and released here. Calling
            // onTestError through the listener, which is this job, opens the latch, so the await
            // below does not block forever.
            uploadTest.reportError(NullPointerException("Upload service provider is null"))
            uploadTest.stopped = true
            uploadTest.stop()
            uploadTest.listener?.onTestError(uploadTest.result)
            uploadTest.release()
        }

        countDownLatch.await()
        // result can only become non-null in onTestError, and that happens before the latch opens.
        // This check therefore sees the final value.
        if (result != null) onError(taskId) else onFinish(taskId)
    }

    private fun getLatencyTestResults(): List<LatencyResultItem> {
        // The read locks on the shared latency map itself, matching any writer that locks the same
        // object. A task with no entry gets an empty list.
        val latencyResults = synchronized(sharedJobDataRepository.latencyResults) {
            sharedJobDataRepository.latencyResults[taskId]
        }
        return latencyResults?.map { item ->
            latencyResultItemMapper.map(item)
        } ?: emptyList()
    }

    /**
     * The test's listener and errorListener are cleared before the final result is built and sent.
     */
    private fun onUploadComplete() {
        val uploadTest: SpeedTest? = this.uploadTest
        uploadTest?.listener = null
        uploadTest?.errorListener = null
        val speedMeasurementResult = this.speedMeasurementResult
        if (speedMeasurementResult != null) {
            val uploadResult = createUploadResult(speedMeasurementResult)
            storeTaskHostAndIp(
                host = uploadResult.host,
                ip = uploadResult.ip
            )
            onJobListener?.onJobResult(name, uploadResult)
        } else {
            // This branch applies when start() never stored a snapshot. The error text here is a
            // message rather than one of the codes used in onError.
            onJobListener?.onJobError(name, "Speed measurement result is null")
        }
    }

    /**
     * Values are written only when both the stored host and the stored IP for this task are null
     * or blank. As a result, the first job that records an endpoint for a task keeps it.
     */
    fun storeTaskHostAndIp(host: String, ip: String) {
        val hostEndpoint = sharedJobDataRepository.getHost(taskId)
        val ipEndpoint = sharedJobDataRepository.getIp(taskId)
        if (hostEndpoint.isNullOrBlank()) {
            if (ipEndpoint.isNullOrBlank()) {
                storeEndpointAndIp(host, ip)
            }
        }
    }

    /**
     * Host and IP are always saved together, under the same taskId.
     */
    private fun storeEndpointAndIp(host: String, ip: String) {
        sharedJobDataRepository.saveHost(host, taskId)
        sharedJobDataRepository.saveIp(ip, taskId)
    }
}
