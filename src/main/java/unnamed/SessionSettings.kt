package unnamed

/** The crash reporter's session settings: how many custom exception events a session keeps. */
class SessionSettings(@JvmField val maxCustomExceptionEvents: Int)
