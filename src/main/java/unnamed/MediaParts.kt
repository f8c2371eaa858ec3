package unnamed

import androidx.media3.common.MediaMetadata
import java.nio.ByteBuffer

/** A timeline with no windows and no periods (a renamed copy of media3's empty timeline). */
class EmptyTimeline : Timeline() {
    /**
     * There are no periods, so every uid gives -1.
     */
    override fun getIndexOfPeriod(periodUid: Any?) = -1

    /**
     * With no periods, every index is out of range.
     */
    override fun getPeriod(periodIndex: Int, period: Period, setIds: Boolean): Period = throw IndexOutOfBoundsException()

    override fun getPeriodCount() = 0

    override fun getUidOfPeriod(periodIndex: Int): Any = throw IndexOutOfBoundsException()

    override fun getWindowCount() = 0

    override fun getWindow(windowIndex: Int, window: Window, defaultPositionProjectionUs: Long): Window = throw IndexOutOfBoundsException()
}

/** A period of a timeline (a renamed copy of media3's): its uid, its window's index, its duration and its position in the window, in microseconds. */
class Period {
    @JvmField var uid: Any? = null
    @JvmField var windowIndex = 0
    @JvmField var durationUs = 0L
    @JvmField var positionInWindowUs = 0L
}

/** A window of a timeline (a renamed copy of media3's): its default position in microseconds, and its first and last period's index. */
class Window {
    @JvmField var defaultPositionUs = 0L
    @JvmField var firstPeriodIndex = 0
    @JvmField var lastPeriodIndex = 0
}

/**
 * A buffer of media data with its time and flags (a renamed copy of media3's decoder input buffer). Its mode tells how
 * it grows: 1 on the heap, 2 in direct memory, 0 not at all.
 */
open class BaseBuffer(@JvmField val mode: Int) {
    @JvmField var data: ByteBuffer? = null
    @JvmField var timestamp = 0L
    @JvmField var flags = 0

    /**
     * The data buffer is cleared and kept rather than dropped, so its capacity is used again.
     */
    open fun reset() {
        flags = 0
        timestamp = 0
        data?.clear()
    }

    /**
     * This is true only when every bit of flag is set: flags 0b110 has 0b010 but not 0b011.
     */
    fun hasFlag(flag: Int) = flags and flag == flag

    /** Makes room for length more bytes, keeping the ones written. */
    fun ensureCapacity(length: Int) {
        val current = data
        // When there is already room for length more bytes, the buffer stays as it is.
        if (current != null && current.remaining() >= length) return
        val grown = when (mode) {
            // The new capacity is the bytes written plus length: 10 written and 20 more gives 30.
            1 -> ByteBuffer.allocate((current?.position() ?: 0) + length)
            2 -> ByteBuffer.allocateDirect((current?.position() ?: 0) + length)
            else -> throw IllegalStateException("Buffer too small for $length more bytes")
        }
        // flip makes the written bytes readable, so put copies bytes 0 to position into the new
        // buffer and leaves its position just after them.
        if (current != null) {
            current.flip()
            grown.put(current)
        }
        data = grown
    }
}

/** An ID3 frame with its id (a renamed copy of media3's Id3Frame); it writes what it holds into media metadata. */
abstract class TaggedFrame(@JvmField val id: String) {
    abstract fun writeTo(builder: MetadataBuilder)
}

/** Builds media metadata (a renamed copy of media3's MediaMetadata.Builder): it hands on to media3's. */
class MetadataBuilder {
    @JvmField val builder = MediaMetadata.Builder()

    fun setArtwork(data: ByteArray, pictureType: Int) {
        // Through maybeSet, media3 may keep artwork it already holds, depending on the picture
        // types.
        builder.maybeSetArtworkData(data, pictureType)
    }
}

/** Hash codes built field by field. */
object HashUtil {
    /** The hash so far with the text's hash added, times the factor. */
    @JvmStatic
    fun combine(text: String, hash: Int, factor: Int) = (hash + text.hashCode()) * factor
}

/** A box of an MP4 file with its type. */
interface Typed {
    fun getType(): Int
}

/** Gives the ids of an extractor's tracks. */
interface TrackIdSource
