package unnamed

import android.widget.TextView

/** A map filter's button and the filter it selects. */
class FilterButton(val view: TextView, val type: FilterType)
