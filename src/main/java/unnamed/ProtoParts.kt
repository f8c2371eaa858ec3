package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * A protobuf-lite message (a renamed copy of GeneratedMessageLite). dynamicMethod(n) runs method n, through
 * MethodSwitchMap: 1 a new instance, 2 a builder, 3 its message info, 4 the default instance, 5 the parser,
 * 6 and 7 the memoized initialization.
 */
abstract class LiteMessageBase {
    abstract fun dynamicMethod(method: Int): Any?

    fun newBuilderInstance(): Any? = dynamicMethod(2)

    companion object {
        // Keyed by message class; a later registration for the same class replaces the earlier
        // one.
        private val defaultInstances = ConcurrentHashMap<Class<*>, LiteMessageBase>()

        @JvmStatic
        fun registerDefaultInstance(type: Class<*>, instance: LiteMessageBase) {
            defaultInstances[type] = instance
        }

        /** A copy of the list that may be changed, with room to grow. */
        @JvmStatic
        fun makeMutableCopy(list: LongList): LongList {
            val values = list.toLongArray()
            // Room is twice the size, at least 10: 3 values get 10 slots, 8 get 16. The count
            // stays at the number of values.
            return LongArrayList(values.copyOf(maxOf(values.size * 2, 10)), values.size)
        }
    }
}

/** The case that each method number of LiteMessageBase.dynamicMethod runs. */
object MethodSwitchMap {
    /**
     * Identity map: each method number picks the case of the same number.
     */
    @JvmField val ordinals = intArrayOf(1, 2, 3, 4, 5, 6, 7)
}

/** Builds a message, starting from a new instance of its type (a renamed copy of GeneratedMessageLite.Builder). */
open class MessageBuilder(defaultInstance: LiteMessageBase) {
    /**
     * A new instance from method 1, not the default itself, so building never changes the shared
     * default.
     */
    @JvmField val instance = defaultInstance.dynamicMethod(1) as LiteMessageBase
}

/** Parses messages of one type. */
interface MessageParser

/** Parses messages of the type of its default instance (a renamed copy of protobuf-lite's default-instance parser). */
class ReflectionParser(@JvmField val defaultInstance: LiteMessageBase) : MessageParser

/** A message type's fields as protobuf-lite describes them: its default instance, the info string and its objects. */
class RawMessageInfo(@JvmField val defaultInstance: LiteMessageBase, @JvmField val info: String, @JvmField val objects: Array<Any?>)

/** A message of settings; ConfigMessage gives its default instance when it has none. */
class SettingsMessage private constructor() {
    companion object {
        /**
         * One instance per class, made when the class is loaded.
         */
        private val DEFAULT_INSTANCE = SettingsMessage()

        @JvmStatic
        fun getDefaultInstance() = DEFAULT_INSTANCE
    }
}

/** A message of a profile; ConfigMessage gives its default instance when it has none. */
class ProfileMessage private constructor() {
    companion object {
        private val DEFAULT_INSTANCE = ProfileMessage()

        @JvmStatic
        fun getDefaultInstance() = DEFAULT_INSTANCE
    }
}

/** A repeated field of longs. */
interface LongList : MutableList<Long>

/** A repeated field that may be made read-only. */
abstract class MutableFlagList : AbstractMutableList<Long>() {
    @JvmField var mutable = true

    fun ensureMutable() {
        // Once mutable is false, every change throws; EMPTY is made that way.
        if (!mutable) throw UnsupportedOperationException()
    }
}

/** A repeated field of longs in an array (a renamed copy of protobuf-lite's LongArrayList). */
class LongArrayList(@JvmField var data: LongArray, private var count: Int) : MutableFlagList(), LongList {
    /**
     * Slots of data past count are spare room, not elements.
     */
    override val size get() = count

    override fun get(index: Int): Long {
        checkIndex(index)
        return data[index]
    }

    override fun set(index: Int, element: Long): Long {
        ensureMutable()
        checkIndex(index)
        val previous = data[index]
        data[index] = element
        return previous
    }

    override fun add(index: Int, element: Long) {
        ensureMutable()
        // An index equal to count is allowed and appends.
        if (index < 0 || index > count) throw IndexOutOfBoundsException("Index:$index, Size:$count")
        // Grows by half plus one when full: 10 slots become 16, 0 become 1.
        if (count == data.size) data = data.copyOf(count * 3 / 2 + 1)
        System.arraycopy(data, index, data, index + 1, count - index)
        data[index] = element
        count++
        modCount++
    }

    override fun removeAt(index: Int): Long {
        ensureMutable()
        checkIndex(index)
        val removed = data[index]
        // Removing the last element moves nothing; its old slot is left past count.
        System.arraycopy(data, index + 1, data, index, count - index - 1)
        // modCount rises with each structural change so iterators over the list fail fast.
        count--
        modCount++
        return removed
    }

    fun checkIndex(index: Int) {
        if (index < 0 || index >= count) throw IndexOutOfBoundsException("Index:$index, Size:$count")
    }

    companion object {
        /**
         * Shared and read-only. makeMutableCopy of it gives an empty list with 10 slots.
         */
        @JvmField val EMPTY = LongArrayList(LongArray(0), 0).apply { mutable = false }
    }
}

/** Adds values to a repeated field. */
object Lists {
    @JvmStatic
    fun addAll(list: LongList, values: List<Long>) {
        // Elements are added one at a time through add, so on a read-only list the first add
        // throws. With values empty nothing is checked.
        list.addAll(values)
    }
}
