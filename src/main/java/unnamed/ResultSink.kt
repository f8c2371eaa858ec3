package unnamed

/** Receives the results of a task. */
interface ResultSink
