package unnamed

import android.content.Context
import java.io.IOException

/**
 * An update job. Its configuration form (UPDATE_CONFIG) has the SDK's configuration fetched from its
 * server and applied; a failed fetch goes to the job listener as an error. Its test form
 * (UPDATE_TEST) tells the state that the tests now run in: the network as the SDK sees it and the
 * bytes that the test factory's traffic monitor counts. Its location form (UPDATE_LOCATION) asks
 * for a new location when the last one is not valid and fresh, and reports the fresh one (none
 * without the permission).
 */
class UpdateJob(
    private val configUpdater: ConfigUpdater?,
    private val dateTimeRepository: Clock,
    taskParams: JobIdFactory,
    taskName: String,
    private val jobName: String = "UPDATE_CONFIG",
) : BaseJob(taskParams, taskName) {

    /**
     * The context is not kept. This constructor alone sets locationRepository, which selects the
     * location form.
     */
    constructor(dateTimeRepository: TimeSource, locationRepository: LocationTracker, @Suppress("UNUSED_PARAMETER") context: Context, taskParams: JobIdFactory, taskName: String) :
        this(null, dateTimeRepository, taskParams, taskName, "UPDATE_LOCATION") {
        this.locationRepository = locationRepository
    }

    /**
     * Property initializers run before a secondary constructor's body, so this null never
     * overwrites the value assigned above.
     */
    private var locationRepository: LocationTracker? = null

    constructor(testFactory: TestFactory, dateTimeRepository: Clock, network: NetworkInfoSource, taskParams: JobIdFactory, taskName: String) :
        this(null, dateTimeRepository, taskParams, taskName, "UPDATE_TEST") {
        this.testFactory = testFactory
        this.network = network
    }

    private var testFactory: TestFactory? = null
    private var network: NetworkInfoSource? = null

    /** The state that the tests run in: the network's type, subtype and roaming, and the bytes received and sent so far (-1: not counted). */
    data class TestState(
        val resultId: Long, val taskName: String, val jobName: String, val time: Long, val networkType: Int, val networkSubtype: Int,
        val isRoaming: Boolean, val receivedBytes: Long, val sentBytes: Long,
    )

    override fun getName() = jobName

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        // The location form is checked first. When it is set, neither of the other forms runs.
        locationRepository?.let {
            // The cast holds because the location form can only be built with a TimeSource.
            val clock = dateTimeRepository as TimeSource
            it.refresh(clock)
            report(taskId, clock, mapOf("location" to it.location(clock, true)))
            return
        }
        // Local copies let the null checks smart-cast the mutable properties.
        val network = network
        val testFactory = testFactory
        if (network != null && testFactory != null) {
            val state = TestState(
                resultId, taskName, jobName, dateTimeRepository.currentTimeMillis(), network.networkType(), network.networkSubtype(), network.isRoaming(),
                testFactory.trafficMonitor.bytes(TestType.DOWNLOAD), testFactory.trafficMonitor.bytes(TestType.UPLOAD),
            )
            // The result goes only to the listener. Without a listener, the state is dropped.
            onJobListener?.onJobResult(jobName, state)
            return
        }
        try {
            // Only the configuration form gets here, and a null configUpdater throws. Only
            // IOException becomes a job error; other exceptions propagate.
            configUpdater!!.update()
        } catch (e: IOException) {
            onJobListener?.onJobError(jobName, e.toString())
        }
    }
}
