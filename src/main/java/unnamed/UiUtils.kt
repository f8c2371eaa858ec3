package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import kotlin.math.roundToInt

/** Small view helpers: dp to px and hiding the soft keyboard. */
object UiUtils {
    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.625 is 26.25, which gives 26.
     */
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    fun hideKeyboard(view: View?) {
        // A null view is ignored.
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
