package unnamed

/** The SDK's clock. */
open class Clock {
    /**
     * Wall-clock time, which moves when the device clock is changed.
     */
    fun currentTimeMillis() = System.currentTimeMillis()
}

/** The SDK's clock, as its jobs name it. */
typealias DateTimeRepository = Clock
