package unnamed

/** The SDK's clock. */
open class Clock {
    fun currentTimeMillis() = System.currentTimeMillis()
}
