package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.sync.Mutex

/** What runs when a waiting coroutine is cancelled (a renamed copy of kotlinx.coroutines' CancelHandler). */
interface CancelHandler

/** Makes a channel's segments (kotlinx.coroutines' createSegment, that SegmentCreator refers to). */
object ChannelSegments {
    /** A new segment after prev, of prev's channel. */
    @JvmStatic
    fun createSegment(id: Long, prev: ChannelSegment) = ChannelSegment(id, prev, prev.channel!!, 0)
}

/** A mutex with its owner (a renamed copy of kotlinx.coroutines' MutexImpl): locking hands on to the library's Mutex. */
class PendingRequest {
    private val mutex = Mutex()

    /**
     * AtomicReferenceFieldUpdater requires a volatile field; without it newUpdater throws.
     */
    @Volatile
    @JvmField
    var owner: Any? = null

    /**
     * lock and unlock here never set owner; owner changes only by direct assignment or through
     * ownerUpdater.
     */
    suspend fun lock() = mutex.lock()

    /**
     * Mutex.unlock throws IllegalStateException if the mutex is not locked or is held by another
     * owner.
     */
    fun unlock(owner: Any?) = mutex.unlock(owner)

    /** Gives the lock back, as when its waiter is cancelled. */
    fun release(owner: Any?) = mutex.unlock(owner)

    companion object {
        // The field name "owner" must match the field above, or newUpdater fails when the class
        // initialises.
        @JvmField
        val ownerUpdater: AtomicReferenceFieldUpdater<PendingRequest, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(PendingRequest::class.java, Any::class.java, "owner")
    }
}

/** A coroutine waiting for a mutex (a renamed copy of kotlinx.coroutines' continuation with its owner). */
interface RequestContinuation

/** Writes a store's new value (a renamed copy of datastore's writer). */
interface StoreWriter {
    /**
     * The value written becomes the store's new value; the call suspends until the write is done.
     */
    suspend fun write(value: Any?)
}

/** Stops the collection of a flow once the value it waited for came (a renamed copy of kotlinx.coroutines' AbortFlowException). */
class CollectorStopException(@Suppress("UNUSED_PARAMETER") owner: Any) : CancellationException("Flow was aborted, no more elements needed")

/** A state that a flow emits and a StateHolder keeps as its latest (library copy). */
interface CollectedState
