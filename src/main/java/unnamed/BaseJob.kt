package unnamed

/**
 * The base of the SDK's jobs that need no network detection (as JobFactory builds them, role 6 of
 * TaskState): the task's ids and the job listener.
 */
abstract class BaseJob(private val taskParams: JobIdFactory, val taskName: String) : TaskState(6) {
    var onJobListener: JobListener? = null
    var resultId = 0L
    var dataEndpoint = ""

    /** The task's entry in the SDK's configuration, when it has one, set before start. */
    var taskConfig: TaskDef? = null

    abstract fun getName(): String

    open fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        // The schedule argument is kept as the data endpoint.
        dataEndpoint = schedule
        // Each start takes a new result id, so reruns never share one.
        resultId = taskParams.newId()
    }

    open fun onFinish(taskId: Long) = Unit
}
