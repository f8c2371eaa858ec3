package unnamed

import android.view.View

/** A view's own padding plus the left, top and right insets it was last given. */
class InsetsPaddingState(val view: View) {
    /**
     * Captured once, at construction, so repeated applyInsets calls do not add insets twice.
     */
    private val startLeft = view.paddingLeft
    private val startTop = view.paddingTop
    private val startRight = view.paddingRight
    var left = 0
    var top = 0
    var right = 0

    fun applyInsets() {
        // Bottom padding is left as it is.
        view.setPadding(startLeft + left, startTop + top, startRight + right, view.paddingBottom)
    }
}
