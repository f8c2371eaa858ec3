package unnamed

/** A job's result, as handed to its listener. */
open class CheckItem
