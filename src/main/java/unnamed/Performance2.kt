package unnamed

/** Tracks the threads that a check runs on. */
open class Performance2
