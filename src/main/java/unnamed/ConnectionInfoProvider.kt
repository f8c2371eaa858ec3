package unnamed

/** Gives information on the device's connection. */
open class ConnectionInfoProvider(val kind: Int) {
    /** Whether the service state tells the 5G NR state (Android 10 and later). */
    fun isEnabled(): Boolean = android.os.Build.VERSION.SDK_INT >= 29

    /** Whether READ_BASIC_PHONE_STATE exists (Android 13 and later). */
    fun supportsBasicPhoneState(): Boolean = android.os.Build.VERSION.SDK_INT >= 33
}
