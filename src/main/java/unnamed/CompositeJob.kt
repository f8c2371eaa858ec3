package unnamed

/** An SDK job made of child jobs: it keeps each child's result and the events recorded about them. */
open class CompositeJob {
    var onJobListener: JobListener? = null
    val childResults = HashMap<String, CheckItem>()
    /**
     * Events are kept in the order recorded, and the same name may appear more than once.
     */
    val events = ArrayList<Pair<String, Array<EventParam>>>()

    fun recordEvent(name: String, params: Array<EventParam>) {
        events.add(name to params)
    }
}
