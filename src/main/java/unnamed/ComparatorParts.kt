package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.common.collect.ComparisonChain
import java.util.WeakHashMap

/** An entry ranked by score (MultiComparator kind 4), or by order then label (TypedComparator type 1). */
class RankedEntry(@JvmField val score: Int, @JvmField val order: Int, @JvmField val label: String)

/** An entry sorted by its key. */
class KeyedEntry(@JvmField val key: String) {
    fun getKey() = key
}

/** An entry sorted by its order. */
class OrderedEntry(@JvmField val order: Int)

/** An entry sorted by its index. */
class IndexedEntry(@JvmField val index: Int)

/** A page indicator's dot, sorted by its position. */
class IndicatorItem(@JvmField val position: Int)

/** A RecyclerView prefetch (a renamed copy of its GapWorker task): its view, whether it is due now, the view's speed and the distance to the item. */
class PrefetchTask(
    @JvmField val view: RecyclerView?,
    @JvmField val immediate: Boolean,
    @JvmField val viewVelocity: Int,
    @JvmField val distanceToItem: Int,
)

/** The animators of views, per view (a renamed copy of ViewCompat's map). */
object ViewSupport {
    /**
     * Weak keys: an entry goes away once nothing else refers to its view.
     */
    @JvmField val animatorMap = WeakHashMap<View, Any>()
}

/** An entry sorted by its name. */
class NamedEntry(@JvmField val name: String)

/** An item sorted by score, the higher first. */
class ScoredItem(@JvmField val score: Int)

/** An entry sorted by its index or its weight. */
class WeightedEntry(@JvmField val index: Int, @JvmField val weight: Float)

/** An entry sorted by its position or its rating. */
class RatedEntry(@JvmField val position: Int, @JvmField val rating: Float)

/** An item that sorts by a key. */
interface SortableItem

/** A record sorted by its key. */
class SortableRecord(@JvmField val key: String) : SortableItem

/** An entry sorted by its time. */
class TimedEntry(@JvmField val timestamp: Long)

/** The names of event files: "event" and a counter of 10 digits, the part that orders them. */
object FileNaming {
    /**
     * Five letters of "event" plus 10 digits: 15 characters.
     */
    const val PREFIX_LENGTH = 15
}

/** A track that a track selection may pick, by its index in its group. */
open class TrackCandidate(@JvmField val index: Int)

/** A video track: whether it is within the limits and supported, its bitrate and its pixel count. */
class VideoTrackCandidate(
    index: Int,
    @JvmField val withinLimits: Boolean,
    @JvmField val supported: Boolean,
    @JvmField val bitrate: Int,
    @JvmField val pixelCount: Int,
) : TrackCandidate(index) {
    companion object {
        /** A track within the limits, then a supported one, comes higher. */
        @JvmStatic
        fun compareNonQuality(a: VideoTrackCandidate, b: VideoTrackCandidate) =
            ComparisonChain.start().compareFalseFirst(a.withinLimits, b.withinLimits).compareFalseFirst(a.supported, b.supported).result()
    }
}

/** An audio track: a supported one, then the higher bitrate, comes higher. */
class AudioTrackCandidate(index: Int, @JvmField val supported: Boolean, @JvmField val bitrate: Int) :
    TrackCandidate(index), Comparable<AudioTrackCandidate> {
    fun compareWith(other: AudioTrackCandidate) =
        ComparisonChain.start().compareFalseFirst(supported, other.supported).compare(bitrate, other.bitrate).result()

    /**
     * Same order as compareWith, so an ascending sort puts the preferred track last.
     */
    override fun compareTo(other: AudioTrackCandidate) = compareWith(other)
}

/** A text track: a supported one comes higher. */
class TextTrackCandidate(index: Int, @JvmField val supported: Boolean) : TrackCandidate(index) {
    fun compareWith(other: TextTrackCandidate) = ComparisonChain.start().compareFalseFirst(supported, other.supported).result()
}

/** A comparison in steps (a renamed copy of Guava's ComparisonChain): it hands on to Guava's. */
open class CompareChain(private val chain: ComparisonChain) {
    /**
     * Each step wraps Guava's next chain; once a difference is found, later steps leave the result
     * unchanged.
     */
    fun compareInt(a: Int, b: Int) = CompareChain(chain.compare(a, b))

    @Suppress("UNCHECKED_CAST")
    fun compareUsing(a: Any?, b: Any?, comparator: Comparator<*>) = CompareChain(chain.compare(a, b, comparator as Comparator<Any?>))

    fun result() = chain.result()

    companion object {
        /** The chain that goes on from a comparison's result. */
        @JvmStatic
        fun classify(result: Int) = CompareChain(ComparisonChain.start().compare(result, 0))
    }
}

/** A chain that has found no difference yet. */
object ActiveCompareChain : CompareChain(ComparisonChain.start())

/** A test server that the SDK may pick; TypedComparator type 21 orders them by the server's priority. */
class ServerCandidate(@JvmField val server: ServerInfo)
