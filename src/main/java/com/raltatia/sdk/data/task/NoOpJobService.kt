package com.raltatia.sdk.data.task

import android.app.job.JobParameters
import android.app.job.JobService

/** The job service that DeviceTaskManager schedules under; a started job has no work left to do. */
class NoOpJobService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean = false

    override fun onStopJob(params: JobParameters?): Boolean = false
}
