package unnamed

import android.view.View

/** A bubble's "got it" button (kinds 0 and 1): the bubble hides itself, so nothing more is done. */
class DialogButtonListener(val kind: Int) : View.OnClickListener {
    /**
     * Does nothing; kind is kept but not read here.
     */
    override fun onClick(v: View?) = Unit
}
