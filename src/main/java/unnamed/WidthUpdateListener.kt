package unnamed

import android.animation.ValueAnimator
import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Sets a view's width on each animation frame, keeping its centre where it was. */
class WidthUpdateListener(private val view: View, private val centerX: Float, private val centerY: Float) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values, for example from ValueAnimator.ofInt. Any other
        // type fails this cast.
        val width = animation.animatedValue as Int
        val params = view.layoutParams
        params.width = width
        // Assigning the params back requests a new layout. Changing the field alone would not.
        view.layoutParams = params
        // This keeps the centre fixed: at width 200 and centerX 540, x becomes 440. The y line
        // uses the height from the last layout pass.
        view.x = centerX - width / 2f
        view.y = centerY - view.height / 2f
    }
}

/** A view's starting start, end and bottom padding. */
class InitialPadding(@JvmField val start: Int, @JvmField val end: Int, @JvmField val bottom: Int)

/** Window insets, read through the served WindowInsetsCompat. */
class InsetsSnapshot(@JvmField val impl: WindowInsetsCompat) {
    @Suppress("DEPRECATION")
    fun bottomInset() = impl.systemWindowInsetBottom
}

// The BottomSheetBehavior members that CircleAnimator's insets role uses: the served
// BottomSheetBehavior's own private fields and method, reached by reflection.
private fun sheetField(name: String) = BottomSheetBehavior::class.java.getDeclaredField(name).apply { isAccessible = true }

/**
 * Each access looks up the library's private field by name. If that name changes, getDeclaredField
 * throws NoSuchFieldException.
 */
var BottomSheetBehavior<*>.insetTop: Int
    get() = sheetField("insetTop").getInt(this)
    set(value) = sheetField("insetTop").setInt(this, value)
var BottomSheetBehavior<*>.insetBottom: Int
    get() = sheetField("insetBottom").getInt(this)
    set(value) = sheetField("insetBottom").setInt(this, value)
var BottomSheetBehavior<*>.gestureInsetBottom: Int
    get() = sheetField("gestureInsetBottom").getInt(this)
    set(value) = sheetField("gestureInsetBottom").setInt(this, value)
val BottomSheetBehavior<*>.paddingBottomSystemWindowInsets: Boolean get() = sheetField("paddingBottomSystemWindowInsets").getBoolean(this)
val BottomSheetBehavior<*>.paddingLeftSystemWindowInsets: Boolean get() = sheetField("paddingLeftSystemWindowInsets").getBoolean(this)
val BottomSheetBehavior<*>.paddingRightSystemWindowInsets: Boolean get() = sheetField("paddingRightSystemWindowInsets").getBoolean(this)
val BottomSheetBehavior<*>.marginLeftSystemWindowInsets: Boolean get() = sheetField("marginLeftSystemWindowInsets").getBoolean(this)
val BottomSheetBehavior<*>.marginRightSystemWindowInsets: Boolean get() = sheetField("marginRightSystemWindowInsets").getBoolean(this)
val BottomSheetBehavior<*>.marginTopSystemWindowInsets: Boolean get() = sheetField("marginTopSystemWindowInsets").getBoolean(this)

/**
 * Calls the library's private updatePeekHeight with false. If its signature changes,
 * getDeclaredMethod throws NoSuchMethodException.
 */
fun BottomSheetBehavior<*>.updatePeekHeight() {
    BottomSheetBehavior::class.java.getDeclaredMethod("updatePeekHeight", Boolean::class.javaPrimitiveType)
        .apply { isAccessible = true }.invoke(this, false)
}
