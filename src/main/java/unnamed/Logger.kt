package unnamed

/** The SDK's logger of errors. */
interface Logger : LoggerHolder {
    fun logError(error: Throwable, message: String)

    /**
     * By default, writes at warning level to logcat under the tag "Logger"; implementers may
     * override it.
     */
    fun warn(message: String) {
        android.util.Log.w("Logger", message)
    }
}
