package unnamed

/** The version strategy for an Android version given by its SDK level. */
open class LegacyVersionStrategy(val sdkInt: Int) : VersionStrategy {
    /** Before Android 11 the service state's text is the only source of the NR state. */
    override fun readNrState(serviceState: android.telephony.ServiceState?): Int? = null
}
