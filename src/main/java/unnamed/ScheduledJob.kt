package unnamed

import android.app.job.JobScheduler
import android.os.SystemClock

/**
 * A job on the SDK's own schedule. Its check (SCHEDULE_CHECK) looks for the SDK's pending job
 * (1122115566) and, when there is none while tasks are stored, schedules the next run again; it
 * reports the task that the job will run and the location when fresh. Its heartbeat (HEARTBEAT)
 * tells that the SDK runs, with the time since the device started.
 */
class ScheduledJob private constructor(
    private val jobName: String,
    private val dateTimeRepository: TimeSource,
    private val locationRepository: LocationTracker?,
    private val taskScheduler: JobScheduler?,
    taskParams: JobIdFactory,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    constructor(
        dateTimeRepository: TimeSource, locationRepository: LocationTracker, @Suppress("UNUSED_PARAMETER") jobServices: android.content.Context,
        taskScheduler: Any?, taskParams: JobIdFactory, taskName: String,
    ) : this("SCHEDULE_CHECK", dateTimeRepository, locationRepository, taskScheduler as JobScheduler, taskParams, taskName)

    constructor(taskParams: JobIdFactory, @Suppress("UNUSED_PARAMETER") executorProvider: SharedJobDataStore, dateTimeRepository: TimeSource, taskName: String) :
        this("HEARTBEAT", dateTimeRepository, null, null, taskParams, taskName)

    override fun getName() = jobName

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        // The heartbeat reports the time since boot, including deep sleep, and stops.
        if (taskScheduler == null) {
            report(taskId, dateTimeRepository, mapOf("uptime_ms" to SystemClock.elapsedRealtime()))
            return
        }
        // A run is scheduled again only when no job with JOB_ID is pending.
        val rescheduled = taskScheduler.getPendingJob(JOB_ID) == null
        if (rescheduled) ServiceLocator.get(AppSession::class.java).taskRepository().scheduleNext()
        // The pending job is read again, after any rescheduling, so the report reflects that step.
        report(taskId, dateTimeRepository, mapOf(
            "scheduled_task" to taskScheduler.getPendingJob(JOB_ID)?.extras?.getString("name"),
            "rescheduled" to rescheduled,
            "location" to locationRepository?.location(dateTimeRepository, true),
        ))
    }

    companion object {
        /**
         * The id the check looks up. It must be the id the SDK schedules its job under.
         */
        const val JOB_ID = 1122115566
    }
}
