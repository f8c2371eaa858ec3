package unnamed

/** A job's result, as handed to its listener. */
open class CheckItem {
    /** Where the result sorts among others (MultiComparator kind 17). */
    var sortKey = 0L
}
