package unnamed

/** Where a task's configuration comes from. */
interface ConfigSource {
    /**
     * The result is untyped and may be null.
     */
    fun getSettings(request: Task): Any?
}
