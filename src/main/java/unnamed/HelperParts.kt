package unnamed

import android.util.Log

/** The keys of a bundle's fields: the field's number in base 36. */
object FieldKeys {
    /**
     * Field 35 gives "z" and 36 gives "10".
     */
    @JvmStatic
    fun keyFor(field: Int): String = Integer.toString(field, 36)
}

/** An error of the app's library code, with a message, a cause or a code. */
open class AppException : Exception {
    /**
     * Stays 0 unless the message-and-code constructor set it.
     */
    @JvmField var code = 0

    constructor(cause: Exception, message: String) : super(message, cause)
    constructor(message: String) : super(message)
    constructor(message: String, code: Int) : super(message) {
        this.code = code
    }
    constructor(message: String, cause: Throwable) : super(message, cause)
}

/** The kinds of value a library copy tells apart; DefaultSingleton is one. */
abstract class ValueKind

/** Holds a thread. */
abstract class ThreadHolderBase {
    abstract fun getThread(): Thread
}

/** A range of text. */
interface Span

/** A callback whose methods all have defaults. */
interface CallbackHandler

/** A listener whose methods all have defaults. */
interface Listener

/** A source of configuration values. */
interface ConfigSource2

/** Moves through a range of longs; next tells whether it is still in the range. */
interface LongCursor {
    fun next(): Boolean
}

/** What ListenerRegistry does once it has listeners: it logs the notification. */
object ListenerNotifier {
    @JvmStatic
    fun dispatch() {
        // Only logs; no listener is called here.
        Log.d("ListenerRegistry", "listeners notified")
    }
}

/** Completes a future and tells its tag (a renamed copy of CallbackToFutureAdapter's completer). */
class FutureCompleter(@JvmField val tag: Any?)

/** A future that its completer completes (a renamed copy of CallbackToFutureAdapter's safe future); it holds the completer weakly. */
class SafeCallbackFuture(completer: FutureCompleter) {
    /**
     * Held weakly, so the future does not keep the completer from being collected.
     */
    @JvmField val completerRef = java.lang.ref.WeakReference(completer)
}
