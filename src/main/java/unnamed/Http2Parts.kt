package unnamed

import okhttp3.internal.http2.Http2Writer
import okio.BufferedSink

/** A named task (a renamed copy of OkHttp's NamedRunnable): while execute runs, the thread bears its name. */
abstract class AsyncCall(format: String, vararg args: Any?) : Runnable {
    /**
     * The name is formatted once, at construction; ("T %s", "a") gives "T a".
     */
    @JvmField val name: String = String.format(format, *args)

    override fun run() {
        val thread = Thread.currentThread()
        val previous = thread.name
        thread.name = name
        try {
            execute()
        } finally {
            // The name is restored in finally, so a reused thread keeps no task's name even when
            // execute throws.
            thread.name = previous
        }
    }

    abstract fun execute()
}

/** An HTTP/2 connection's writing side (OkHttp's Http2Writer) and the ids of the streams the server pushed. */
class Http2Connection(sink: BufferedSink) {
    @JvmField val writer = Http2Writer(sink, true)
    @JvmField val pushedStreams: MutableSet<Int> = LinkedHashSet()
}
