package unnamed

import java.util.concurrent.ConcurrentHashMap

/** The SDK's listener of its jobs: it keeps each job's latest progress, result and error by job name (the task's conditions). */
open class JobListener {
    val progress = ConcurrentHashMap<String, Any>()
    val results = ConcurrentHashMap<String, Any>()
    val errors = ConcurrentHashMap<String, String>()

    open fun onJobProgress(name: String, result: Any) {
        // Newer progress replaces older progress for the same name.
        progress[name] = result
    }

    open fun onJobResult(name: String, result: Any) {
        results[name] = result
    }

    open fun onJobError(name: String, error: String) {
        errors[name] = error
    }

    /** Told when a job that summarises the task has handed its result: the task is over. */
    open fun onJobFinished(name: String, result: Any) = Unit

    /** The task's results by job name, with the failed jobs' errors too when all are asked. */
    fun getResults(includeAll: Boolean): Map<String, Any> = if (includeAll) results + errors else HashMap(results)

    open fun onResult(name: String, result: CheckItem) = onJobResult(name, result)

    open fun onError(name: String, error: String) = onJobError(name, error)

    open fun onComplete(name: String, result: CheckItem?) {
        // A null result records nothing.
        if (result != null) onJobResult(name, result)
    }

    open fun onStart(name: String) = Unit

    open fun onStop(name: String) = Unit
}

/** The results of a task as its summary reads them. */
typealias ConditionsRepository = JobListener
