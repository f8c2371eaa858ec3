package unnamed

/** Gives information on the device's connection. */
open class ConnectionInfoProvider(val kind: Int) {
    /** Whether the service state tells the 5G NR state (Android 10 and later). */
    fun isEnabled(): Boolean = android.os.Build.VERSION.SDK_INT >= 29

    /** Whether READ_BASIC_PHONE_STATE exists (Android 13 and later). */
    fun supportsBasicPhoneState(): Boolean = android.os.Build.VERSION.SDK_INT >= 33

    /** Whether a TelephonyManager tells its subscription id (Android 7 and later). */
    fun supportsSubscriptions(): Boolean = android.os.Build.VERSION.SDK_INT >= 24

    /** Whether NR and TD-SCDMA cells and fresh cell-list requests exist (Android 10 and later). */
    fun supportsExtendedCellInfo(): Boolean = android.os.Build.VERSION.SDK_INT >= 29

    /** Whether a JobInfo carries extras (Android 5.1 and later). */
    fun supportsJobExtras(): Boolean = android.os.Build.VERSION.SDK_INT >= 22
}
