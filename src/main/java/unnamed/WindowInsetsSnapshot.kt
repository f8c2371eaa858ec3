package unnamed

import androidx.core.view.WindowInsetsCompat

/** The window insets given to a view, read through AndroidX's WindowInsetsCompat. */
class WindowInsetsSnapshot(val insets: WindowInsetsCompat) {
    /**
     * Read anew on each call; no value is cached.
     */
    private val bars get() = insets.getInsets(WindowInsetsCompat.Type.systemBars())

    fun insetLeft(): Int = bars.left

    fun insetTop(): Int = bars.top

    fun insetRight(): Int = bars.right
}
