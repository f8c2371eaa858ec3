package unnamed

import android.os.SystemClock

/** One recorded event: its category, how long it took and when it was recorded. */
class RecordEntry(@JvmField val category: String, @JvmField val elapsedMs: Long, @JvmField val timestamp: Long)

/** Times one event under its tag, from creation until stop(). */
class FilterContext(@JvmField val tag: String) {
    /**
     * elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not skew the
     * timing.
     */
    private val startMs = SystemClock.elapsedRealtime()

    @JvmField
    var elapsedMs = 0L

    /**
     * elapsedMs stays 0 until stop. Each call measures from creation, not from the previous stop.
     */
    fun stop() {
        elapsedMs = SystemClock.elapsedRealtime() - startMs
    }

    /** The trigger conditions checked in this context. */
    @JvmField
    var rules: List<FilterRule> = emptyList()

    /** Readies the context for its rules; its values are already set when it is made, so nothing is left to do. */
    fun prepare() {}
}

/**
 * A predicate bound to its owner, picked by kind: 6 holds true for the RecordEntry items recorded more
 * than an hour before the owner's (CircleAnimator kind 3) clock time.
 */
class BoundLambda(@JvmField val first: Any?, @JvmField val kind: Int) : (Any) -> Boolean {
    override fun invoke(item: Any): Boolean {
        val clock = (first as CircleAnimator).first as Clock
        // Strictly over one hour: now 10 000 000 and recorded 6 000 000 give 4 000 000 > 3 600
        // 000, so true. The kind is not checked, and timestamps must share the clock's time base.
        return clock.currentTimeMillis() - (item as RecordEntry).timestamp > 3_600_000L
    }
}

/** A runnable picked by kind: 8 hands first's (CircleAnimator kind 23) payload to its EventListener. */
class RunnableTask(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    /**
     * The kind is not checked. A first that is not a CircleAnimator, or a second that is not an
     * EventPayload, makes a cast throw.
     */
    override fun run() {
        ((first as CircleAnimator).second as EventListener).onEvent(second as EventPayload)
    }
}

/** Told of events posted on its handler. */
fun interface EventListener {
    fun onEvent(payload: EventPayload)
}

/** An event that is posted to an EventListener. */
interface EventPayload

/** A task whose result can be set to an error. */
interface TaskSource {
    fun setError(error: Exception)
}

/** A row of the constraint solver. */
class GoalRow

/** A variable of the constraint solver with its nine strengths. */
open class GoalVariable {
    /**
     * Nine slots, all zero at first.
     */
    @JvmField
    val strengthVector = FloatArray(9)
}

/** A segment of a channel at a position. */
class ChannelSegment() {
    @JvmField
    var position = 0

    /** Its id, the segment before it and the channel it belongs to. */
    @JvmField var id = 0L
    @JvmField var prev: ChannelSegment? = null
    @JvmField var channel: Any? = null

    /**
     * The no-argument form leaves id 0, prev and channel null, and position 0.
     */
    constructor(id: Long, prev: ChannelSegment?, channel: Any, position: Int) : this() {
        this.id = id
        this.prev = prev
        this.channel = channel
        this.position = position
    }
}

/** Starts string builders. */
object StringBuilders {
    @JvmStatic
    fun of(text: String) = StringBuilder(text)
}

/** Fails a state that cannot happen. */
object Failures {
    @JvmStatic
    fun fail() {
        throw IllegalStateException()
    }

    @JvmStatic
    fun illegalState(message: String) {
        throw IllegalStateException(message)
    }
}

/** Fails an operation that is not supported. */
object Operations {
    @JvmStatic
    fun unsupported() {
        throw UnsupportedOperationException()
    }
}
