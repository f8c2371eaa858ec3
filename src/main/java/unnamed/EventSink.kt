package unnamed

/** Receives the events of a legacy job. */
interface EventSink
