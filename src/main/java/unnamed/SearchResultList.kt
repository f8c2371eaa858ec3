package unnamed

/** The list behind the place search's adapter. */
class SearchResultList(val kind: Int, val items: MutableList<Any>)
