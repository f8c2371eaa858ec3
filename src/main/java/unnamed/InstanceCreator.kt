package unnamed

import android.view.View
import java.io.Closeable
import java.io.IOException
import kotlin.reflect.KClass

/** Creates a screen model from its class and the dependencies given (a renamed copy of a view-model factory). */
interface InstanceCreator {
    fun create(modelClass: Class<*>, input: DependencyProvider): Instance?
}

/** A model that an InstanceCreator makes. */
interface Instance

/** Finds a definition by qualifier, parameters and type (a renamed copy of a container scope's get). */
interface ProviderFactory {
    fun resolve(qualifier: Any?, parameters: () -> Any?, type: KClass<*>): Any?
}

/** Shortens a stack trace that is too long. */
interface ScanSource {
    fun trimFrames(e: Array<StackTraceElement>): Array<StackTraceElement>
}

/** Trims a trace of more than 1024 frames to its first and last 512; library copies that dispatch events implement it too. */
interface Dispatchable : ScanSource {
    override fun trimFrames(e: Array<StackTraceElement>): Array<StackTraceElement> =
        if (e.size <= 1024) e else e.copyOfRange(0, 512) + e.copyOfRange(e.size - 512, e.size)

    /** Hands this event to a listener: the library copies that dispatch events do; the plain one has none. */
    fun accept(listener: Any?): Unit = throw UnsupportedOperationException()
}

/** A Dispatchable that only trims traces. */
fun Dispatchable(): Dispatchable = object : Dispatchable {}

/** A task that runs, and reads bytes into its buffer. */
interface JobCreator : Runnable {
    @Throws(IOException::class)
    fun readInto(source: InputReader, length: Int)
}

/** Told of a view's window insets. */
interface Callbacks {
    fun onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot
}

/** A source of bytes that is closed after reading. */
interface InputReader : Closeable {
    @Throws(IOException::class)
    fun read(buffer: ByteArray, offset: Int, length: Int): Int
}

/** A source whose size in bytes is known. */
interface SizedSource {
    val size: Int
}

/** Allocates the buffers that sources are read into. */
object Buffers {
    @JvmStatic
    fun allocateFor(source: SizedSource) = ByteArray(source.size)
}
