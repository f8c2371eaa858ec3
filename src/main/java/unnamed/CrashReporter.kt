package unnamed

import android.util.Log

/** Something that holds the SDK's logger. */
interface LoggerHolder

/** The SDK's logger of errors. */
interface Logger : LoggerHolder {
    fun logError(error: Throwable, message: String)
}

/** The SDK's reporter of errors. */
interface ErrorReporter : Logger {
    fun logException(error: Throwable)
}

/** Where the SDK's messages go. */
interface LogSink : LoggerHolder

/** The SDK's error reporter: it writes what it is given to the log. */
open class CrashReporter : ErrorReporter, LogSink {
    fun reportError(error: Throwable?, message: String) {
        Log.w("CrashReporter", message, error)
    }

    fun report(message: String) {
        Log.w("CrashReporter", message)
    }

    override fun logError(error: Throwable, message: String) = reportError(error, message)

    override fun logException(error: Throwable) = reportError(error, error.toString())
}
