/*
 * As a bottom sheet callback, it recomputes the sheet's top padding on every state change and
 * every slide step, so the content stays below the status bar.
 */
package unnamed

import android.view.View
import android.view.Window
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Pads a bottom sheet's top by the part of the status bar it slides under. */
class EdgeCallback(val container: View, val insets: WindowInsetsSnapshot) : BottomSheetBehavior.BottomSheetCallback() {
    var window: Window? = null
        private set

    fun setWindow(window: Window?) {
        this.window = window
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) = padTop(bottomSheet)

    override fun onSlide(bottomSheet: View, slideOffset: Float) = padTop(bottomSheet)

    private fun padTop(sheet: View) {
        // With a top inset of 48 and a sheet top of 20, the padding is 28; once the top is at or
        // below 48, the padding is 0.
        val under = (insets.insetTop() - sheet.top).coerceAtLeast(0)
        sheet.setPadding(sheet.paddingLeft, under, sheet.paddingRight, sheet.paddingBottom)
    }
}
