package unnamed

/** How old a location may be, and against which clock (mode 1: UTC time, else elapsed realtime). */
class FreshnessRequest(@JvmField val maxAgeMillis: Long, @JvmField val refTimeMode: Int)
