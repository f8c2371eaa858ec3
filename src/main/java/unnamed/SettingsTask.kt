/*
 * Holds a one-shot outcome: setResult or setException completes it, and a second call throws
 * IllegalStateException. Every listener goes through whenDone: it is queued in pending before
 * completion and run at once afterwards. Each listener checks the outcome inside its runnable, so
 * a failure listener on a successful task does nothing. continueWithTask makes a second task that
 * takes the outcome of the task the continuation returns.
 */
package unnamed

import java.util.concurrent.Executor

/** A task whose result comes later (a copy of the Play services task): its listeners run on their executors once it completes. */
open class SettingsTask {
    @JvmField var canceled = false
    private var complete = false
    private var result: Any? = null
    private var exception: Exception? = null
    private val pending = ArrayList<Pair<Executor, Runnable>>()

    @Synchronized fun isComplete() = complete

    @Synchronized fun isSuccessful() = complete && !canceled && exception == null

    @Synchronized fun getException() = exception

    /** The result; a failed task throws its exception, wrapped. */
    @Synchronized fun getResult(): Any? {
        exception?.let { throw RuntimeException(it) }
        return result
    }

    fun setResult(value: Any?) = finish { result = value }

    fun setException(e: Exception) = finish { exception = e }

    fun addOnSuccessListener(executor: Executor, listener: TaskContinuation) = whenDone(executor) { if (isSuccessful()) listener.then(this) }

    fun addOnFailureListener(executor: Executor, listener: TaskContinuation) = whenDone(executor) { if (getException() != null) listener.then(this) }

    fun addOnCanceledListener(executor: Executor, listener: TaskContinuation) = whenDone(executor) { if (canceled) listener.then(this) }

    /** The task that the continuation returns once this one completes. */
    fun continueWithTask(executor: Executor, continuation: TaskContinuation): SettingsTask {
        val next = SettingsTask()
        whenDone(executor) {
            try {
                val task = continuation.then(this) as SettingsTask
                // The returned task is followed with a direct executor, so next completes on
                // whichever thread completes that task.
                task.whenDone(Executor { it.run() }) {
                    task.getException()?.let { next.setException(it) } ?: next.setResult(task.result)
                }
            } catch (e: Exception) {
                next.setException(e)
            }
        }
        return next
    }

    private fun finish(set: () -> Unit) {
        // Pending is copied and cleared under the lock, but the executors are called outside it. A
        // listener added at the same time is either in the copy or sees complete as true and runs
        // directly, so none is lost or run twice.
        val toRun = synchronized(this) {
            check(!complete) { "Task is already complete" }
            set()
            complete = true
            ArrayList(pending).also { pending.clear() }
        }
        toRun.forEach { it.first.execute(it.second) }
    }

    private fun whenDone(executor: Executor, action: Runnable): SettingsTask {
        val now = synchronized(this) { complete.also { if (!it) pending.add(executor to action) } }
        if (now) executor.execute(action)
        return this
    }
}
