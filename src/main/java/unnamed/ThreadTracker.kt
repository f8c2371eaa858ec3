package unnamed

/** Tracks the threads that a check runs on. */
open class ThreadTracker {
    /** The threads on which a check is running now. */
    val activeThreads: MutableSet<Thread> = java.util.Collections.synchronizedSet(HashSet())

    fun onThreadStart(thread: Thread) {
        // A synchronized set, so threads can add and remove themselves concurrently. A thread
        // added twice is held once.
        activeThreads.add(thread)
    }

    fun onThreadEnd(thread: Thread) {
        activeThreads.remove(thread)
    }

    /**
     * These four are aliases of onThreadStart and onThreadEnd and share one set.
     */
    fun trackStart(thread: Thread) = onThreadStart(thread)

    fun trackEnd(thread: Thread) = onThreadEnd(thread)

    fun register(thread: Thread) = onThreadStart(thread)

    fun unregister(thread: Thread) = onThreadEnd(thread)
}
