package unnamed

/** Where the SDK's messages go. */
interface LogSink : LoggerHolder {
    /**
     * By default, writes at warning level to logcat under the tag "SDK".
     */
    fun log(message: String) {
        android.util.Log.w("SDK", message)
    }
}
