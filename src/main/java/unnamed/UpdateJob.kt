package unnamed

import android.content.Context
import java.io.IOException

/**
 * An update job. Its configuration form (UPDATE_CONFIG) has the SDK's configuration fetched from its
 * server and applied; a failed fetch goes to the job listener as an error. JobFactory also builds
 * the location and test forms (UPDATE_LOCATION, UPDATE_TEST), which update nothing here yet and
 * say so to the listener.
 */
class UpdateJob(
    private val configUpdater: ConfigUpdater?,
    @Suppress("UNUSED_PARAMETER") dateTimeRepository: Clock,
    taskParams: TaskParams,
    taskName: String,
    private val jobName: String = "UPDATE_CONFIG",
) : BaseJob(taskParams, taskName) {

    constructor(dateTimeRepository: Clock, locationRepository: DataRepository, context: Context, taskParams: TaskParams, taskName: String) :
        this(null, dateTimeRepository, taskParams, taskName, "UPDATE_LOCATION")

    constructor(testFactory: TestFactory, dateTimeRepository: Clock, network: NetworkInfoSource, taskParams: TaskParams, taskName: String) :
        this(null, dateTimeRepository, taskParams, taskName, "UPDATE_TEST")

    override fun getName() = jobName

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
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
