package unnamed

/** The SDK's clock, as its location checks name it. */
open class TimeSource : Clock()
