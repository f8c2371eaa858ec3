package unnamed

/** A report to be stored with the location it was made at: its text, its code (1 is a success) and its time. */
class ScanReport(@JvmField val text: String?, @JvmField val code: Int, @JvmField val time: Long)
