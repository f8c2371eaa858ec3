package unnamed

/** Told of a pager's selected page and scroll state. */
interface PageScrollListener {
    /**
     * position is the index of the page that became selected.
     */
    fun onSelected(position: Int)

    fun onStateChanged(state: Int)
}
