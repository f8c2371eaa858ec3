package unnamed

import android.view.View

/** Told of the window insets applied to a view; returns the insets to pass on. */
interface InsetsListener {
    /**
     * Return the given snapshot to pass it on unchanged.
     */
    fun onApplyInsets(view: View, windowInsetsCompat: WindowInsetsSnapshot): WindowInsetsSnapshot
}
