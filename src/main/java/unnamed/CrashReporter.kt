package unnamed

import android.util.Log

/** The SDK's error reporter: it writes what it is given to the log. */
open class CrashReporter : ErrorReporter, LogSink {
    fun reportError(error: Throwable?, message: String) {
        // With a null error, only the message is logged.
        Log.w("CrashReporter", message, error)
    }

    fun report(message: String) {
        Log.w("CrashReporter", message)
    }

    /**
     * Every reporting method ends in reportError; those without a message use the error's
     * toString.
     */
    override fun logError(error: Throwable, message: String) = reportError(error, message)

    override fun logException(error: Throwable) = reportError(error, error.toString())

    fun report(error: Throwable) = reportError(error, error.toString())

    fun reportWithMessage(error: Throwable, message: String) = reportError(error, message)
}

/** The SDK's error reporter, as its JSON mappers name it. */
typealias ExceptionReporter = CrashReporter
