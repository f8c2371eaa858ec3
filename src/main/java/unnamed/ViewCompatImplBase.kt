package unnamed

import android.view.View

/** The window-insets controls of a view before Android 11. */
open class ViewCompatImplBase(@JvmField val view: View)
