package unnamed

import android.content.Context

/**
 * Stand-in for the analytics service (an outside host that these machines lack): it records what it
 * is given and sends nothing.
 */
object AnalyticsTracker {
    /** The context that init was given; null before init. */
    @JvmField
    var context: Context? = null

    fun init(context: Context) {
        this.context = context
    }

    /** Every event tracked, each as its category, action and label. */
    @JvmField
    val events = mutableListOf<List<String>>()

    fun trackEvent(vararg params: String) {
        events.add(params.toList())
    }

    /** Records that this screen was shown. */
    fun reportScreenView(activity: android.app.Activity, screenName: String) {
        events.add(listOf("screen_view", screenName))
    }

    /** An event with a number, such as a rating. */
    fun trackEvent(category: String, action: String, label: String, value: Int) {
        events.add(listOf(category, action, label, value.toString()))
    }
}
