package unnamed

import android.app.ActivityManager

/**
 * Serves several roles by what it is given: a store of the SDK's settings (the location and
 * metadata repositories), a list of items (queued tasks), the results sent (each with the time that
 * the clock gave when it was sent), a map of telephony callbacks, a usage count, the RAM info, or
 * what another repository holds.
 */
class DataRepository private constructor(@JvmField val first: Any?, @JvmField val second: Any?, @Suppress("UNUSED_PARAMETER") kind: Int) {
    /**
     * kind is not stored; it only keeps the constructor signatures apart.
     */
    constructor() : this(null, null, 0)

    constructor(store: KeyValueStore) : this(store, null, 1)

    constructor(items: ArrayList<TaskRecord>) : this(items, null, 2)

    /**
     * The clock comes with a fresh map from result id to send time, which is also the lock for
     * markSent and isSent.
     */
    constructor(clock: Clock) : this(clock, HashMap<String, Long>(), 3)

    constructor(callbacks: LinkedHashMap<Int, TelephonyCallback>) : this(callbacks, null, 4)

    constructor(counts: HashMap<String, Long>) : this(counts, null, 5)

    constructor(activityManager: Any?, formatter: ValueFormatter) : this(activityManager, formatter, 6)

    /**
     * Both references are shared with the other repository, not copied.
     */
    constructor(repository: DataRepository) : this(repository.first, repository.second, 7)

    val items get() = first
    /**
     * Every accessor reads first; store throws ClassCastException unless a KeyValueStore was
     * given.
     */
    val store get() = first as KeyValueStore
    val prefs get() = first
    val callbacks get() = first

    /** As the results sent: marks each result as sent now. */
    fun markSent(ids: Collection<String>) = synchronized(second!!) {
        @Suppress("UNCHECKED_CAST")
        val sent = second as HashMap<String, Long>
        // The clock is read per id, so one call can record slightly different times.
        ids.forEach { sent[it] = (first as Clock).currentTimeMillis() }
    }

    /** As the results sent: whether the result was sent. */
    fun isSent(id: String) = synchronized(second!!) { (second as HashMap<*, *>).containsKey(id) }

    /** As the RAM info: the device's total and available memory, rounded by its formatter. */
    fun memory(): Map<String, Any?> {
        // Callable only when first is an ActivityManager and second a ValueFormatter, or the casts
        // throw.
        val info = ActivityManager.MemoryInfo().also { (first as ActivityManager).getMemoryInfo(it) }
        return mapOf("total_bytes" to (second as ValueFormatter).round(info.totalMem), "available_bytes" to second.round(info.availMem))
    }

    /** As a usage count: the same count emptied. */
    fun cleared() = DataRepository(HashMap<String, Long>())
}
