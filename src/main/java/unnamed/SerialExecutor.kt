package unnamed

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs its tasks one at a time, in order, on the executor it is given (each one as DispatchRunnable kind 0). */
class SerialExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.add(DispatchRunnable(0, this, command))
        // Starts a task only when none is active; otherwise it waits in the queue.
        if (active == null) onTaskFinished()
    }

    /** Starts the next task, if there is one. */
    @Synchronized
    fun onTaskFinished() {
        // poll gives null on an empty queue, which marks the executor idle so the next execute
        // starts at once.
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
