package unnamed

import android.view.inputmethod.EditorInfo
import android.widget.TextView

/** The search key of the place search: closes the keyboard and leaves the suggestions open. */
class SearchEditorActionListener : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: android.view.KeyEvent?): Boolean {
        // Other actions return false, leaving them to the default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        UiUtils.hideKeyboard(v)
        // True consumes the search action, so the suggestions stay open.
        return true
    }
}
