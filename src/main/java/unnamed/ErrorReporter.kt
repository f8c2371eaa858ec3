package unnamed

/** The SDK's reporter of errors. */
interface ErrorReporter : Logger {
    fun logException(error: Throwable)

    companion object {
        /** Logs a warning that a library copy reports where it gives up on its input. */
        @JvmStatic
        fun report(message: String) {
            // Logged at warning level under the fixed tag "ErrorReporter".
            android.util.Log.w("ErrorReporter", message)
        }
    }
}
