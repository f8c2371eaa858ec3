package unnamed

import android.os.Handler
import android.os.Looper

/** A popup that shows a menu and its open submenus side by side (a copy of AppCompat's cascading popup). */
class CascadingPopup {
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    val showingMenus = ArrayList<ShownMenu>()
}
