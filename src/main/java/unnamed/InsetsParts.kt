package unnamed

import android.view.DisplayCutout
import android.view.View
import android.view.WindowInsets
import androidx.core.graphics.Insets

/** Window insets (a renamed copy of androidx core's WindowInsetsCompat): the platform's insets, read through its impl. */
class WindowInsetsCompat private constructor(insets: WindowInsets) {
    /**
     * Always the API 28 implementation, whatever the device's level.
     */
    @JvmField val impl: WindowInsetsImpl21 = WindowInsetsImpl28(this, insets)

    fun getPlatformWindowInsets(): WindowInsets = impl.platformInsets

    companion object {
        /** The platform's insets wrapped; the view they were dispatched to is not needed for that. */
        @JvmStatic
        fun toWindowInsetsCompat(@Suppress("UNUSED_PARAMETER") view: View?, insets: WindowInsets) = WindowInsetsCompat(insets)
    }
}

/** What WindowInsetsCompat reads from the platform's insets, and the insets a builder set to replace them. */
abstract class WindowInsetsImpl21(@JvmField val root: WindowInsetsCompat?, @JvmField val platformInsets: WindowInsets) {
    /**
     * Null until a builder sets them. The indexes follow WindowInsetsBuilderImpl's types.
     */
    @JvmField var overrideInsets: Array<Insets?>? = null

    abstract fun consumeStableInsets(): WindowInsetsCompat

    abstract fun consumeSystemWindowInsets(): WindowInsetsCompat

    abstract fun getStableInsets(): Insets

    abstract fun isConsumed(): Boolean

    abstract fun setStableInsets(stableInsets: Insets)

    fun setOverrideInsets(insets: Array<Insets?>?) {
        overrideInsets = insets
    }
}

/**
 * Builds window insets (a renamed copy of androidx core's builder base). insets holds the insets set per type, which
 * applyInsetTypes pushes into the builder: 0 system window, 1 system gestures, 2 stable, 3 tappable element,
 * 4 display cutout; a builder started from insets takes theirs.
 */
abstract class WindowInsetsBuilderImpl @JvmOverloads constructor(source: WindowInsetsCompat? = null) {
    /**
     * The source's array is shared, not copied. With no source this is null, and applyInsetTypes
     * does nothing.
     */
    @JvmField var insets: Array<Insets?>? = source?.impl?.overrideInsets

    abstract fun build(): WindowInsetsCompat

    abstract fun setSystemWindowInsets(insets: Insets)

    abstract fun setSystemGestureInsets(insets: Insets)

    abstract fun setStableInsets(insets: Insets)

    abstract fun setTappableElementInsets(insets: Insets)

    abstract fun setDisplayCutoutInsets(insets: Insets)

    fun applyInsetTypes() {
        // Null entries and indexes past the array's end are skipped, so a short array is fine.
        val types = insets ?: return
        types.getOrNull(0)?.let { setSystemWindowInsets(it) }
        types.getOrNull(1)?.let { setSystemGestureInsets(it) }
        types.getOrNull(2)?.let { setStableInsets(it) }
        types.getOrNull(3)?.let { setTappableElementInsets(it) }
        types.getOrNull(4)?.let { setDisplayCutoutInsets(it) }
    }
}

/** Sets the platform's insets builder. */
@Suppress("DEPRECATION")
object WindowInsetsBuilders {
    @JvmStatic
    fun newBuilder() = WindowInsets.Builder()

    @JvmStatic
    fun builderFrom(insets: WindowInsets) = WindowInsets.Builder(insets)

    @JvmStatic
    fun setSystemWindowInsets(builder: WindowInsets.Builder, insets: android.graphics.Insets) {
        builder.setSystemWindowInsets(insets)
    }

    @JvmStatic
    fun setSystemGestureInsets(builder: WindowInsets.Builder, insets: android.graphics.Insets) {
        builder.setSystemGestureInsets(insets)
    }

    @JvmStatic
    fun setStableInsets(builder: WindowInsets.Builder, insets: android.graphics.Insets) {
        builder.setStableInsets(insets)
    }

    @JvmStatic
    fun setTappableElementInsets(builder: WindowInsets.Builder, insets: android.graphics.Insets) {
        builder.setTappableElementInsets(insets)
    }

    /** A display cutout of these insets, with no bounding rectangles. */
    @JvmStatic
    fun setDisplayCutoutInsets(builder: WindowInsets.Builder, insets: android.graphics.Insets) {
        // Only the safe insets are given. The four null rectangles mean no bounding rectangles.
        builder.setDisplayCutout(DisplayCutout(insets, null, null, null, null))
    }
}

/** The window insets' contract. */
interface IWindowInsets

/** Gives the window's rounded corners. */
interface ICornerProvider
