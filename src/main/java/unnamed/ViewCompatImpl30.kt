package unnamed

import android.view.View

/** The window-insets controls of a view from Android 11 (API 30) on. */
class ViewCompatImpl30(view: View) : ViewCompatImplBase(view)
