/*
 * Runs one video playback per task and reports it to the job listener. start() reads the task's
 * "video" config, builds an ExoVideoPlayer linked back to this job, starts the stream and then
 * blocks on a one-shot latch. The player's result arrives through onVideoResult, which stores it
 * and opens the latch. start() then reports either an error or a VideoResultRecord and ends with
 * onFinish, or with onError when the config has no stream.
 */
package unnamed

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * The video test job: it plays the task's stream with the SDK's player (ExoVideoPlayer on media3)
 * for the configured time, and hands what the player measured to the job listener; a playback that
 * fails, or gives no result in the configured time, is the job's error.
 */
class VideoJob(
    private val testFactory: TestFactory,
    @Suppress("UNUSED_PARAMETER") videoMeasurementResultMapper: ResultMapper,
    @JvmField val clock: Clock,
    @Suppress("UNUSED_PARAMETER") executorProvider: Any?,
    @Suppress("UNUSED_PARAMETER") deviceSdk: DeviceSdk,
    @Suppress("UNUSED_PARAMETER") crossTaskDelay: Any?,
    @Suppress("UNUSED_PARAMETER") dependencyVersion: DependencyVersion,
    @Suppress("UNUSED_PARAMETER") remoteUrlResponseMapper: ResultMapper,
    @Suppress("UNUSED_PARAMETER") liveVideoCheckerFactory: Any?,
    @Suppress("UNUSED_PARAMETER") apiConfig: Any?,
    private val networkStateRepository: NetworkInfoSource,
    @Suppress("UNUSED_PARAMETER") crashReporter: CrashReporter,
    @Suppress("UNUSED_PARAMETER") remoteFeatureFlag: Boolean,
    @Suppress("UNUSED_PARAMETER") deviceHardware: Any?,
    jobIdFactory: JobIdFactory,
    serviceStateDetector: ServiceStateDetector,
    eventRecorder: EventRecorder,
    continuousNetworkDetector: NetworkStateDetector,
    connectionRepository: ConnectionRepository,
    taskName: String,
) : TestEventListener(
    jobIdFactory, eventRecorder, clock, continuousNetworkDetector, serviceStateDetector, connectionRepository, TimeUnit.MILLISECONDS, taskName,
) {
    @JvmField
    val jobName = "VIDEO"
    override val name get() = jobName
    override val tag = "VideoJob"

    @JvmField
    var testConfig: VideoTestConfig? = null
    private val done = CountDownLatch(1)
    private var result: VideoResultData? = null

    override fun start(taskId: Long, dataEndpoint: String, isManualExecution: Boolean) {
        super.start(taskId, dataEndpoint, isManualExecution)
        // Without a "video" object the config comes from empty JSON: 10000 ms of playback, a 60000
        // ms timeout and no stream, which the check below rejects.
        val config = VideoTestConfig(taskConfig.tests.optJSONObject("video") ?: JSONObject())
        testConfig = config
        val stream = config.videoTest
        if (stream == null) {
            onJobListener?.onJobError(name, "VideoTest should not be null.")
            return onError(taskId)
        }
        val player = ExoVideoPlayer(
            testFactory.context, networkStateRepository, ConnectionInfoProvider(0), object : LoggerHolder {}, MainThreadScheduler(),
            EventListenerFactory(), SystemCompat(0), LegacyImpl(), TrackSelectorFactory(), clock, ThreadTracker(), testFactory.threadFactory,
            EmojiEditTextHelper("VIDEO-PROGRESS-THREAD"), MediaSourceFactory(), false,
        )
        // onResult forwards data only when videoJob is set, so without this link start would wait
        // out both timeouts and get no result.
        player.videoJob = this
        player.jobBinding = JobBinding(this, taskName)
        player.settings = config.settings
        player.playbackLimit = config.durationMs
        player.start(stream)
        // On timeout, reportError marks the player failed and calls release, which builds the
        // result.
        if (!done.await(config.timeoutMs, TimeUnit.MILLISECONDS)) player.reportError("no end in ${config.timeoutMs} ms", "TIMEOUT")
        // The second wait gives the result of that forced release time to arrive, and a latch that
        // is already open returns at once. In the worst case start blocks for twice timeout_ms,
        // which is 120 s with the default.
        done.await(config.timeoutMs, TimeUnit.MILLISECONDS)
        val data = result
        when {
            data == null -> onJobListener?.onJobError(name, "The player gave no result")
            // A failed player's stored error text is used, or PLAYER_EXCEPTION when none was set.
            player.hasFailed == true -> onJobListener?.onJobError(name, data.error ?: "PLAYER_EXCEPTION")
            else -> onJobListener?.onJobResult(
                name,
                VideoResultRecord(resultId, taskId, taskName, name, dataEndpoint, clock.currentTimeMillis(), player.currentPosition, config.timeoutMs)
                    .also { it.measurement = data },
            )
        }
        onFinish(taskId)
    }

    /** The player's result (VideoMetricsState.onResult). */
    fun onVideoResult(data: VideoResultData) {
        result = data
        // result is written before countDown, so the thread that returns from await in start sees
        // it.
        done.countDown()
    }
}
