package unnamed

/** The SDK's reporter of errors. */
interface ErrorReporter : Logger {
    fun logException(error: Throwable)
}
