package unnamed

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.R

/** The app's colours, read from the theme. */
object ColorScheme {
    /** The colour that the context's theme gives to the attribute. */
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        // resolveRefs true follows references through to the final value.
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    /** The colour of a grade; grey without one. */
    fun getColorForPerformance(performance: Performance?): Int = color(
        when (performance) {
            Performance.AWESOME -> R.color.grade_awesome
            Performance.VERY_GOOD -> R.color.grade_very_good
            Performance.OK -> R.color.grade_ok
            Performance.POOR -> R.color.grade_poor
            Performance.ROCKET -> R.color.grade_rocket
            null -> R.color.grade_none
        }
    )

    fun getColorRocket(): Int = color(R.color.grade_rocket)

    fun getColorPoor(): Int = color(R.color.grade_poor)

    /**
     * Resolved with the application context, not with themedContext.
     */
    private fun color(id: Int): Int = ContextCompat.getColor(Application.instance, id)

    /** The screen whose theme (day or night) the colours follow, once a screen has set it. */
    @JvmField
    var themedContext: Context? = null

    fun init(context: Context) {
        themedContext = context
    }

    /** The legend's text colours: each grade's own colour. */
    fun getColorAwesomeText(): Int = getColorForPerformance(Performance.AWESOME)

    fun getColorRocketText(): Int = getColorRocket()
}
