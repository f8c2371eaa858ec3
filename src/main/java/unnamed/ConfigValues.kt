package unnamed

/** Five configuration values. */
data class ConfigValues(val first: Int, val second: Int, val third: Int, val fourth: Boolean, val fifth: Boolean)
