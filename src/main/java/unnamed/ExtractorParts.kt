package unnamed

import androidx.media3.common.DataReader
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.extractor.ForwardingSeekMap
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.SeekPoint
import java.io.Closeable
import java.io.IOException

/**
 * A piece of a stream that a loader loads (a renamed copy of media3's chunk): the source and the range of it to load.
 * Its type, format, selection and times are the caller's; a load reads the source and the range.
 */
@Suppress("UNUSED_PARAMETER")
abstract class LoadableChunk(
    @JvmField val source: UpstreamSource,
    @JvmField val dataRange: DataRange,
    type: Int,
    format: TrackFormat,
    selectionReason: Int,
    selectionData: Any?,
    startTimeUs: Long,
    endTimeUs: Long,
) : Loader.Loadable

/** A source of media bytes (a renamed copy of media3's data source): open gives the length of the range it opens. */
interface UpstreamSource : DataReader, Closeable {
    /**
     * Throws IOException when the range cannot be opened. Reads through DataReader come after a
     * successful open, and close ends them.
     */
    @Throws(IOException::class)
    fun open(range: DataRange): Long
}

/** A range of a source's bytes (a renamed copy of media3's data spec): where it starts, and its length (-1 up to the end). */
class DataRange(@JvmField val position: Long, private val length: Long) {
    /** The part of this range from offset on. */
    fun subrange(offset: Long) = DataRange(position + offset, if (length == -1L) -1L else length - offset)
}

/** Parses the chunks of a stream (a renamed copy of media3's chunk extractor). */
interface ChunkParser

/** A chunk parser over one extractor (a renamed copy of media3's bundled chunk extractor); seekIndex is what the stream tells of its seek points. */
class BundledExtractor(@JvmField val extractor: Reader) : ChunkParser {
    /** Reads an input into the output it was given: read returns 0 while it wants more input and 1 when it wants another position. */
    interface Reader {
        /**
         * Must come before read, since the reader writes its tracks to this output.
         */
        fun init(output: OutputTarget)

        /**
         * Returns 0 to be called again on the same input, or 1 once it has put the position to
         * read from next in seekPosition.
         */
        @Throws(IOException::class)
        fun read(input: DefaultInput, seekPosition: PositionHolder): Int
    }

    /**
     * Null until the stream gives its seek points, so callers must check it.
     */
    @JvmField var seekIndex: SeekIndex? = null

    /** Gives the extractor the output that it writes to, from the start of the stream. */
    fun init(output: OutputTarget, @Suppress("UNUSED_PARAMETER") startTimeUs: Long, @Suppress("UNUSED_PARAMETER") endTimeUs: Long) = extractor.init(output)

    companion object {
        // One holder is shared by every instance, so reads that use it must not run at the same
        // time.
        @JvmField val positionHolder = PositionHolder()
    }
}

/** The input that an extractor reads from a source (a renamed copy of media3's default extractor input): position moves on as it reads. */
class DefaultInput(@JvmField val source: UpstreamSource, @JvmField var position: Long, @Suppress("UNUSED_PARAMETER") length: Long)

/** Where a stream can be sought to (a renamed copy of media3's seek map): media3's. */
interface SeekIndex : SeekMap

/** The seek index of an input read from an offset on: each seek point's position moved on by the offset (media3's start-offset seek map). */
class OffsetSeekIndex(private val input: BitmaskStreamInput, private val index: SeekIndex, seekIndex: SeekIndex) :
    ForwardingSeekMap(seekIndex), SeekIndex {
    /**
     * Only seek points go through index. Duration and seekability come from seekIndex through
     * ForwardingSeekMap.
     */
    override fun getSeekPoints(timeUs: Long): SeekMap.SeekPoints = index.getSeekPoints(timeUs).let {
        // Both points move by input.bits and keep their times. With input.bits 1000, a point at
        // position 500 becomes 1500.
        SeekMap.SeekPoints(SeekPoint(it.first.timeUs, it.first.position + input.bits), SeekPoint(it.second.timeUs, it.second.position + input.bits))
    }
}

/** The input that an extractor reads (a renamed copy of media3's extractor input): a peek reads on from the peek position without moving the position. */
interface SeekableInput {
    /**
     * Declared for Java callers, who must catch each of these checked exceptions; Kotlin callers
     * are not made to.
     */
    @Throws(
        SourceReadException::class, StreamAccessException::class, InputDataException::class, ChunkReadException::class,
        DecodeInputException::class, BufferFillException::class,
    )
    fun read(target: ByteArray, offset: Int, length: Int): Int

    fun readFully(target: ByteArray, offset: Int, length: Int)

    /** False when the input ends before the first byte and allowEndOfInput is true. */
    fun readFullyOrEnd(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean

    fun skip(length: Int): Int

    fun skipFully(length: Int)

    fun skipFullyOrEnd(length: Int, allowEndOfInput: Boolean): Boolean

    fun peek(offset: Int, length: Int, target: ByteArray): Int

    fun peekFully(offset: Int, length: Int, target: ByteArray)

    fun peekFullyOrEnd(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean

    /**
     * Moves only the peek position; position stays where it is until a read or skip.
     */
    fun advancePeekPosition(length: Int)

    /**
     * Puts the peek position back at position, so the next peek reads the same bytes again.
     */
    fun resetPeekPosition()

    val length: Long
    val position: Long
    val peekPosition: Long
}

/** Where an extractor puts its tracks and its seek index (a renamed copy of media3's extractor output). */
interface ExtractorSink {
    fun track(id: Int, type: Int): TrackSink

    /**
     * Called once every track is made, so the output knows no more tracks will come.
     */
    fun endTracks()

    fun setSeekIndex(seekIndex: SeekIndex)
}

/** Where the samples of one track go (a renamed copy of media3's track output). */
interface TrackSink

/** A resource that a plain holder keeps (library copy). */
interface ManagedResource

/** A sample that a SeekableSource reads data into (library copy). */
interface InputSample

/** The failures of a SeekableSource's read, each its own checked exception (library copy). */
class SourceStateException : Exception()
/**
 * None of these carries a message or a cause; the type alone tells which failure it was.
 */
class SourceReadException : Exception()
class SourceFormatException : Exception()
class SourceTimeoutException : Exception()
class SourceWriteException : Exception()
class SourceBufferException : Exception()

/** The failures of a SeekableInput's read (library copy). */
class StreamAccessException : Exception()
/**
 * As above, each is a bare type that a catch tells apart.
 */
class InputDataException : Exception()
class ChunkReadException : Exception()
class DecodeInputException : Exception()
class BufferFillException : Exception()
