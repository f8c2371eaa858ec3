package unnamed

import androidx.collection.SimpleArrayMap
import androidx.core.util.Pools

/** A map kept in arrays, read by index too (the served SimpleArrayMap). */
class IndexedArrayMap : SimpleArrayMap<Any?, Any?>()

/** Values keyed by long in arrays, where removed slots hold DELETED until compacted (a renamed copy of LongSparseArray). */
class LongSparseList {
    @JvmField
    var values = arrayOfNulls<Any>(0)

    /**
     * True while some slots hold DELETED and are waiting to be compacted.
     */
    @JvmField
    var garbage = false

    private var count = 0

    fun size() = count

    /**
     * Can return DELETED for a removed slot. The index must be below values.size.
     */
    fun valueAt(index: Int): Any? = values[index]

    companion object {
        @JvmField
        val DELETED = Any()
    }
}

/** The item whose animation callbacks are kept. */
interface CallbackKey

/** The layout information of an item before or after a layout. */
interface CallbackHolder

/** An item's pre- and post-layout holders with flags 4 and 8, pooled. */
class CallbackEntry {
    @JvmField var flags = 0
    @JvmField var preHolder: CallbackHolder? = null
    @JvmField var postHolder: CallbackHolder? = null

    companion object {
        @JvmField
        val POOL = Pools.SimplePool<CallbackEntry>(20)

        @JvmStatic
        fun obtain(): CallbackEntry = POOL.acquire() ?: CallbackEntry()
    }
}
