package unnamed

import android.view.View
import androidx.core.view.ViewCompat

/** Names of views for transitions. */
object ViewNames {
    fun nameOf(view: View): String? = ViewCompat.getTransitionName(view)
}
