package unnamed

/** Told of a pager's selected page and scroll state. */
interface PageScrollListener {
    fun onSelected(i: Int)

    fun onStateChanged(i: Int)
}
