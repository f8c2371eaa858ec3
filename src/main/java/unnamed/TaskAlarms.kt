package unnamed

import android.app.job.JobScheduler
import android.os.Bundle

/**
 * The scheduled tasks' runs: the task that runs next is the SDK's one JobScheduler job, scheduled
 * through DeviceTaskManager with the task's id and name as its extras. The session makes it over its
 * task repository.
 */
class TaskAlarms(private val component: AppComponent, repository: TaskRepository) : TaskScheduler(repository), ServiceCallback {
    /**
     * A new DeviceTaskManager is made on every call; none is kept between schedule and cancel.
     */
    private fun jobs() = DeviceTaskManager(
        component.context(), ConnectionInfoProvider(0), component.taskScheduler() as JobScheduler, this, component.crashReporter(),
    )

    fun schedule(task: TaskRecord) = jobs().scheduleTask(task, false)

    fun cancelAlarm(task: TaskRecord) = jobs().cancelPending(task)

    fun cancelJob(task: TaskRecord) = jobs().cancelTask(task)

    /**
     * The run policy of the repository's tasks: DeviceTaskManager over the configuration's cross-task delays and
     * the stored runs. The SDK keeps no trigger conditions of a category's earlier runs, so none is to match.
     */
    fun policy() = DeviceTaskManager(component.configRepository(), LegacyImpl.INSTANCE, TaskManager { emptyList() }, repository, SdkServices.instance.clock())

    /** The extras of a task's job. */
    override fun apply(value: Any?): Any = Bundle().apply {
        // value must be JobScheduleData or the cast throws.
        putLong("id", (value as JobScheduleData).id)
        putString("name", value.name)
    }
}
