package unnamed

/** Where the SDK's messages go. */
interface LogSink : LoggerHolder
