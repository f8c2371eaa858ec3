package unnamed

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The base of the SDK's measurement jobs: the task's ids and settings, the job listener, and the
 * network events recorded while the job runs (from the continuous network detector).
 */
abstract class TestEventListener(
    private val jobIdFactory: JobIdFactory,
    private val eventRecorder: EventRecorder,
    private val clock: Clock,
    private val networkDetector: NetworkStateDetector,
    serviceStateDetector: ServiceStateDetector,
    connectionRepository: ConnectionRepository,
    private val timeUnit: TimeUnit,
    val taskName: String,
) : TaskState(6), NetworkStateCallback {
    abstract val name: String
    abstract val tag: String

    /** The task's entry in the SDK's configuration, set before start. */
    lateinit var taskConfig: TaskDef
    /**
     * Optional: with no listener, results and errors are dropped.
     */
    var onJobListener: JobListener? = null
    var isManualExecution = false
    var taskId = 0L
    var resultId = 0L
    var dataEndpoint = ""
    /**
     * Read through to the recorder on each access.
     */
    val events: List<String> get() = eventRecorder.events

    /**
     * Sets the ids and a fresh resultId, then starts network detection with this as the callback.
     * Subclasses call this before measuring so that the events cover the run.
     */
    open fun start(taskId: Long, dataEndpoint: String, isManualExecution: Boolean) {
        this.taskId = taskId
        this.dataEndpoint = dataEndpoint
        this.isManualExecution = isManualExecution
        resultId = jobIdFactory.newId()
        networkDetector.setCallback(this)
        networkDetector.start()
    }

    /**
     * Detection stops before the callback is cleared. Every start must be matched by this to
     * release the detector.
     */
    open fun onFinish(taskId: Long) {
        networkDetector.stop()
        networkDetector.setCallback(null)
    }

    /**
     * An error ends the job the same way a finish does.
     */
    open fun onError(taskId: Long) = onFinish(taskId)

    override fun onNetworkDetected(event: String, details: NetworkDetails, methodology: String) = record(event)

    /**
     * Detail changes are logged under the fixed name NETWORK_CHANGED.
     */
    override fun onNetworkDetailsChanged(details: NetworkDetails) = record("NETWORK_CHANGED")

    override fun onStateChanged(strength: Int, event: String, methodology: String?) = record(event)

    /**
     * Clock milliseconds converted to timeUnit; with MILLISECONDS, as the jobs here pass, the
     * value is unchanged.
     */
    private fun record(event: String) =
        eventRecorder.record(event, timeUnit.convert(clock.currentTimeMillis(), TimeUnit.MILLISECONDS))
}

/** Told of a speed test's start, progress and end. */
interface SpeedTestListener {
    fun onTestStarted(speedMeasurementResult: SpeedMeasurementResult?)

    fun onTestProgress(speedMeasurementResult: SpeedMeasurementResult?)

    fun onTestComplete(speedMeasurementResult: SpeedMeasurementResult?)

    fun onTestError(speedMeasurementResult: SpeedMeasurementResult?)
}

/** One job's recorded events, each as "name@time". */
class EventRecorder() {
    /**
     * The kind is ignored, so every recorder behaves the same.
     */
    constructor(@Suppress("UNUSED_PARAMETER") kind: Int) : this()

    /**
     * Copy-on-write, so reads iterate a snapshot while callbacks keep adding.
     */
    val events = CopyOnWriteArrayList<String>()

    fun record(event: String, time: Long) {
        // Example: event LTE at time 1500 is stored as "LTE@1500".
        events.add("$event@$time")
    }
}

/** The device's telephony service state; no member of it is called here. */
class ServiceStateDetector() {
    constructor(@Suppress("UNUSED_PARAMETER") callback: Any?, @Suppress("UNUSED_PARAMETER") provider: StateProvider) : this()
}

/** The device's connections; no member of it is called here. */
open class ConnectionRepository

/** A job's outcome. */
interface JobResult

/** A job that found no connection. */
class NoConnectionException : Exception(), JobResult

/** A job's HTTP options, which record its network events. */
typealias HttpClientOptions = EventRecorder
