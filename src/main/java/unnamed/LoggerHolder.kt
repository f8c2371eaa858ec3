package unnamed

/** Something that holds the SDK's logger. */
interface LoggerHolder
