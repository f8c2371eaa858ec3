package unnamed

import android.view.View
import android.view.ViewGroup

/** Finds a view by id among a layout's descendants, for the hand-written view bindings. */
object ViewLookup {
    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            val found = root.getChildAt(i).findViewById<View>(id)
            if (found != null) return found
        }
        return null
    }
}
