package unnamed

import java.util.concurrent.ConcurrentHashMap

/** The SDK's listener of its jobs: it keeps each job's latest progress, result and error by job name. */
open class JobListener {
    val progress = ConcurrentHashMap<String, Any>()
    val results = ConcurrentHashMap<String, Any>()
    val errors = ConcurrentHashMap<String, String>()

    open fun onJobProgress(name: String, result: Any) {
        progress[name] = result
    }

    open fun onJobResult(name: String, result: Any) {
        results[name] = result
    }

    open fun onJobError(name: String, error: String) {
        errors[name] = error
    }

    open fun onResult(name: String, result: CheckItem) = onJobResult(name, result)

    open fun onError(name: String, error: String) = onJobError(name, error)

    open fun onComplete(name: String, result: CheckItem?) {
        if (result != null) onJobResult(name, result)
    }

    open fun onStart(name: String) = Unit

    open fun onStop(name: String) = Unit
}
