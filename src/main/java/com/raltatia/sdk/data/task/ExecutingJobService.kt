package com.raltatia.sdk.data.task

import android.app.job.JobParameters
import android.app.job.JobService
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.json.JSONObject
import unnamed.AppComponent
import unnamed.BaseJob
import unnamed.SdkClock
import unnamed.CoreResult
import unnamed.CoreResultItem
import unnamed.EndCoreJob
import unnamed.ExecutionMode
import unnamed.JobFactory
import unnamed.JobListener
import unnamed.JsonSerializer
import unnamed.LazyValueSupplier
import unnamed.ParametersExtractor
import unnamed.SimComponentCache
import unnamed.TaskDef
import unnamed.TaskState
import unnamed.TaskRecord
import unnamed.TestEventListener

/**
 * The SDK's job runner, the service of its JobScheduler job (1122115566, scheduled by
 * DeviceTaskManager): off the main thread it runs each due task's jobs, stores the task's run,
 * schedules the next run, then finishes the job.
 */
class ExecutingJobService : JobService() {
    /**
     * Made on first use.
     */
    private val executor by lazy(LazyValueSupplier(15))

    override fun onStartJob(params: JobParameters): Boolean {
        val component = AppComponent.instance
        component.attachContext(applicationContext)
        (executor as Executor).execute {
            runDueTasks(component)
            // No reschedule is asked for. runDueTasks schedules the next run itself.
            jobFinished(params, false)
        }
        return true
    }

    /**
     * A stopped job is not rescheduled by the system. The worker thread is left running.
     */
    override fun onStopJob(params: JobParameters) = false

    companion object {
        /** The runner's thread, made when the service first needs it. */
        @JvmStatic
        fun newExecutor(): Executor = Executors.newSingleThreadExecutor()

        /**
         * Runs each task that is due, first due first, when the user gave the data-collection
         * consent and the run policy lets it run now (else the run is skipped), stores its run,
         * and schedules the next run. The run of an intensive task is the last intensive run.
         */
        @JvmStatic
        fun runDueTasks(component: AppComponent) {
            val tasks = component.taskStore
            // Consent holds only when the stored value is exactly "true". A missing value means no
            // task runs.
            val consent = component.preferencesStore().getString("gdpr_consent_given", null) == "true"
            val policy = component.alarms.policy()
            for (task in tasks.due(System.currentTimeMillis())) {
                // Skipped tasks are still passed to ran, with false, so their runs are recorded
                // too.
                val run = consent && policy.applyRunPolicy(task, ExecutionMode.EXECUTE_IMMEDIATELY) != ExecutionMode.DO_NOTHING
                // The intensive time is stamped before the task runs.
                if (run && task.isIntensive) tasks.settings.putLong("last_intensive_task_run_time", System.currentTimeMillis())
                tasks.ran(task, System.currentTimeMillis(), run && runTask(component, task))
            }
            tasks.scheduleNext()
        }

        /**
         * Runs the task's jobs one after another, each built by JobFactory; each result goes to the
         * job listener and is kept until it is sent, each error to the log; both are handed on to
         * the task's later jobs (the assistant reads them) until the task is over. The core jobs of a
         * task of the configuration end with its summary (EndCoreJob), before its results are sent;
         * a cancelled task runs no further job. While it runs, the task is among the task executor's running
         * tasks, which the SDK's teardown stops. True when no job failed.
         */
        @JvmStatic
        fun runTask(component: AppComponent, task: TaskRecord): Boolean {
            // Null when no task of that name is configured. The jobs then keep their own config
            // and no summary runs.
            val config = component.configRepository().config.taskConfig.tasks.firstOrNull { it.name == task.name }
            val shared = component.executorProvider()
            val listener = object : JobListener() {
                override fun onJobResult(name: String, result: Any) {
                    super.onJobResult(name, result)
                    val kept = JSONObject().put("task", task.name).put("job", name).put("result", JsonSerializer().serialize(result))
                    component.resultsStore().putString(component.jobListener().newId().toString(), kept.toString())
                    handOn(name, ParametersExtractor(JsonSerializer()).extract(result))
                }

                override fun onJobError(name: String, error: String) {
                    super.onJobError(name, error)
                    component.crashReporter().report("${task.name} $name: $error")
                    handOn(name, mapOf("error" to error))
                }

                override fun onJobFinished(name: String, result: Any) {
                    synchronized(shared.resultsByTaskId) { shared.resultsByTaskId.remove(task.id) }
                }

                private fun handOn(name: String, values: Map<String, Any?>) = synchronized(shared.resultsByTaskId) {
                    shared.resultsByTaskId.getOrPut(task.id) { ArrayList() }.add(CoreResult(name, listOf(CoreResultItem(null, values))))
                }
            }
            val factory = JobFactory(component, 0)
            @Suppress("UNCHECKED_CAST")
            val running = component.runningTasks.items as ArrayList<TaskRecord>
            synchronized(running) { running.add(task) }
            // The index of the first SEND_ job. With none, it is the job count, so the summary
            // comes after all jobs.
            val sendAt = task.jobs.indexOfFirst { it.name.startsWith("SEND_") }.let { if (it < 0) task.jobs.size else it }
            for ((index, type) in task.jobs.withIndex()) {
                // Cancellation is checked only between jobs. A job that is running is not stopped
                // here.
                if (task.isCancelled) break
                if (index == sendAt && config != null) summarise(component, task, config, listener)
                val name = type.name
                try {
                    when (val job = factory.createJob(type, task.name).also { task.runningJob = it }) {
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
            if (sendAt == task.jobs.size && config != null) summarise(component, task, config, listener)
            synchronized(running) { running.remove(task) }
            // The handed-on results end with the task.
            synchronized(shared.resultsByTaskId) { shared.resultsByTaskId.remove(task.id) }
            // Errors from the summary count too.
            return listener.errors.isEmpty()
        }

        /** The task's summary of its results so far and of the network. */
        private fun summarise(component: AppComponent, task: TaskRecord, config: TaskDef, listener: JobListener) {
            // The summary gets a copy of the results so far, in their order.
            val summary = EndCoreJob(component.networkStateRepository(), listener, SimComponentCache().apply { cache = LinkedHashMap(listener.results) },
                component.configRepository(), SdkClock(), TaskState(task), component.jobListener(), task.name)
            summary.taskConfig = config
            summary.onJobListener = listener
            try {
                summary.start(task.id, "", false)
            } catch (e: Exception) {
                listener.onJobError(summary.getName(), e.toString())
            }
        }
    }
}
