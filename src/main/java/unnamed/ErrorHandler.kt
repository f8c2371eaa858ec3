package unnamed

/** Runs when a task completes, to report its error. */
interface ErrorHandler : TaskContinuation
