package com.raltatia.sdk.data.task

import android.app.job.JobParameters
import android.app.job.JobService
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.json.JSONObject
import unnamed.AppComponent
import unnamed.BaseJob
import unnamed.JobFactory
import unnamed.JobListener
import unnamed.JsonSerializer
import unnamed.LazyValueSupplier
import unnamed.TaskRecord
import unnamed.TestEventListener

/**
 * The SDK's job runner, the service of its JobScheduler job (1122115566, scheduled by
 * DeviceTaskManager): off the main thread it runs each due task's jobs, stores the task's run,
 * schedules the next run, then finishes the job.
 */
class ExecutingJobService : JobService() {
    private val executor by lazy(LazyValueSupplier(15))

    override fun onStartJob(params: JobParameters): Boolean {
        val component = AppComponent.instance
        component.attachContext(applicationContext)
        (executor as Executor).execute {
            runDueTasks(component)
            jobFinished(params, false)
        }
        return true
    }

    override fun onStopJob(params: JobParameters) = false

    companion object {
        /** The runner's thread, made when the service first needs it. */
        @JvmStatic
        fun a(): Executor = Executors.newSingleThreadExecutor()

        /**
         * Runs each task that is due, first due first, when the user gave the data-collection
         * consent (else the run is skipped), stores its run, and schedules the next run.
         */
        @JvmStatic
        fun runDueTasks(component: AppComponent) {
            val tasks = component.taskStore
            val consent = component.preferencesStore().getString("gdpr_consent_given", null) == "true"
            for (task in tasks.due(System.currentTimeMillis())) {
                tasks.ran(task, System.currentTimeMillis(), consent && runTask(component, task))
            }
            tasks.scheduleNext()
        }

        /**
         * Runs the task's jobs one after another, each built by JobFactory; each result goes to the
         * job listener and is kept until it is sent, each error to the log. True when no job failed.
         */
        @JvmStatic
        fun runTask(component: AppComponent, task: TaskRecord): Boolean {
            val config = component.configRepository().config.taskConfig.tasks.firstOrNull { it.name == task.name }
            val listener = object : JobListener() {
                override fun onJobResult(name: String, result: Any) {
                    super.onJobResult(name, result)
                    val kept = JSONObject().put("task", task.name).put("job", name).put("result", JsonSerializer().serialize(result))
                    component.resultsStore().putString(component.jobListener().newId().toString(), kept.toString())
                }

                override fun onJobError(name: String, error: String) {
                    super.onJobError(name, error)
                    component.crashReporter().report("${task.name} $name: $error")
                }
            }
            val factory = JobFactory(component, 0)
            for (type in task.jobs) {
                val name = type.name
                try {
                    when (val job = factory.createJob(type, task.name)) {
                        is TestEventListener -> {
                            config?.let { job.taskConfig = it }
                            job.onJobListener = listener
                            job.start(task.id, "", false)
                        }
                        is BaseJob -> {
                            job.taskConfig = config
                            job.onJobListener = listener
                            job.start(task.id, "", false)
                        }
                        else -> listener.onJobError(name, "$name has no job that runs here")
                    }
                } catch (e: Exception) {
                    listener.onJobError(name, e.toString())
                }
            }
            return listener.errors.isEmpty()
        }
    }
}
