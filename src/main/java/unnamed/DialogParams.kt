package unnamed

import android.view.View

/** What DialogBuilder puts in its dialog: the content view. */
class DialogParams {
    /**
     * Null until set; DialogBuilder reads it when create is called.
     */
    var view: View? = null
}
