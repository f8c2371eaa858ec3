package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Starts a task in a coroutine scope. */
object CoroutineLauncher {
    /**
     * This is static for Java callers. The task is cancelled with the scope or through the
     * returned Job.
     */
    @JvmStatic
    fun launch(scope: CoroutineScope, task: ScopedTask): Job = scope.launch { task.run() }
}
