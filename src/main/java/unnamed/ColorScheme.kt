package unnamed

import android.content.Context
import android.util.TypedValue

/** The app's colours, read from the theme. */
object ColorScheme {
    /** The colour that the context's theme gives to the attribute. */
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }
}
