package unnamed

/** Work run when a task completes; returns the next result. */
interface TaskContinuation {
    /**
     * The task passed in has already completed, so its success, result or exception can be read.
     */
    fun then(task: SettingsTask): Any?
}
