package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.View

/** Makes subtitle parsers for the formats it supports (a renamed copy of media3's SubtitleParser.Factory). */
interface ParserFactory {
    /**
     * Only isSupported may get a null format; createParser and getPriority take non-null ones.
     */
    fun isSupported(format: DataSource?): Boolean
    fun createParser(format: DataSource): SubtitleParser
    fun getPriority(format: DataSource): Int
}

/** Tells a module's local and remote versions (a renamed copy of a dynamite version lookup). */
interface ModuleVersionSource {
    fun lookupIdentifier(context: Context, type: String, defValue: Boolean): Int
    fun lookupIdentifier(context: Context, type: String): Int
}

/** Gives the extractor for a track (a renamed copy of media3's ExtractorOutput). */
interface ExtractorSource {
    fun createExtractor(id: Int, type: Int): Extractor
    fun release()
}

/** Takes a track's samples (a renamed copy of media3's TrackOutput). */
interface Extractor

/** Takes a track's samples and drops them. */
class DiscardingExtractor : Extractor

/** A screen model made without arguments. */
class DefaultInstance : Instance

/** A request of a task (for its settings). */
interface Task

/** The default settings of a task. */
object TaskDefaults {
    /**
     * Each DEFAULT and INSTANCE is a distinct plain object, meaningful only by identity.
     */
    @JvmField val DEFAULT = Any()
}

/** The library copy's defaults. */
object Defaults {
    @JvmField val DEFAULT = Any()
}

/** The library copy's shared registry. */
object SharedRegistry {
    @JvmField val INSTANCE = Any()
}

/** Fails to create an instance. */
object InstanceErrors {
    @JvmStatic
    fun fail(message: String, cls: Class<*>, e: Exception): Nothing = throw RuntimeException(message + cls, e)
}

/** Module versions: the local one from the module's descriptor class; no remote module host runs here. */
object ModuleVersions {
    @JvmStatic
    fun getLocalVersion(context: Context, type: String): Int = try {
        // initialize false loads the descriptor class without running its static initializer; the
        // field is read as a static.
        Class.forName("com.google.android.gms.dynamite.descriptors.$type.ModuleDescriptor", false, context.classLoader)
            .getDeclaredField("MODULE_VERSION").getInt(null)
    } catch (e: ReflectiveOperationException) {
        // A missing class or field counts as no local module, version 0.
        0
    }

    @JvmStatic
    fun getRemoteVersion(context: Context, type: String, defValue: Boolean): Int = 0
}

/** Linear interpolation between two values. */
object Interpolation {
    @JvmStatic
    fun lerp(fraction: Float, start: Int, end: Int): Int = start + Math.round(fraction * (end - start))
}

/** Converts dimensions. */
object DimensionUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
}

/** A tab view whose content (text and icon) has its own size. */
open class ContentTabView(context: Context) : View(context) {
    /**
     * Width less horizontal padding: width 100 with padding 8 and 12 gives 80.
     */
    open val contentWidth: Int get() = width - paddingLeft - paddingRight
    /**
     * Height less vertical padding, computed the same way as the width.
     */
    open val contentHeight: Int get() = height - paddingTop - paddingBottom
}

/** How many Wi-Fi information elements, and how many bytes of each, are read. */
class ScanFilter(@JvmField val maxElements: Int, @JvmField val maxElementBytes: Int)

/** One Wi-Fi information element: its bytes in Base64, its id and extension id. */
class WifiInfoElement(@JvmField val encodedBytes: String, @JvmField val elementId: Int, @JvmField val extension: Int)
