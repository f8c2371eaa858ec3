package unnamed

import android.content.Context
import java.io.IOException

/**
 * An update job. Its configuration form (UPDATE_CONFIG) has the SDK's configuration fetched from its
 * server and applied; a failed fetch goes to the job listener as an error. JobFactory also builds
 * the location form (UPDATE_LOCATION), which asks for a new location when the last one is not
 * valid and fresh and reports the fresh one (none without the permission), and the test form
 * (UPDATE_TEST), which updates nothing here yet and says so to the listener.
 */
class UpdateJob(
    private val configUpdater: ConfigUpdater?,
    private val dateTimeRepository: Clock,
    taskParams: TaskParams,
    taskName: String,
    private val jobName: String = "UPDATE_CONFIG",
) : BaseJob(taskParams, taskName) {

    constructor(dateTimeRepository: TimeSource, locationRepository: LocationTracker, @Suppress("UNUSED_PARAMETER") context: Context, taskParams: TaskParams, taskName: String) :
        this(null, dateTimeRepository, taskParams, taskName, "UPDATE_LOCATION") {
        this.locationRepository = locationRepository
    }

    private var locationRepository: LocationTracker? = null

    constructor(testFactory: TestFactory, dateTimeRepository: Clock, network: NetworkInfoSource, taskParams: TaskParams, taskName: String) :
        this(null, dateTimeRepository, taskParams, taskName, "UPDATE_TEST")

    override fun getName() = jobName

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        locationRepository?.let {
            val clock = dateTimeRepository as TimeSource
            it.refresh(clock)
            report(taskId, clock, mapOf("location" to it.location(clock, true)))
            return
        }
        if (configUpdater == null) {
            onJobListener?.onJobError(jobName, "$jobName is not made yet")
            return
        }
        try {
            configUpdater.update()
        } catch (e: IOException) {
            onJobListener?.onJobError(jobName, e.toString())
        }
    }
}
