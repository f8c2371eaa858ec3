package unnamed

import java.io.File

/** A store kept in one file; only one store may be active per file path. */
class DataStore(private val file: File) {
    val state = State()

    fun resolveFile(): File = file

    /** The store's latest published state. */
    class State {
        /**
         * Volatile, so a value published on one thread is seen by readers on others.
         */
        @Volatile
        var value: Any? = null

        fun publish(newValue: Any?) {
            value = newValue
        }
    }

    companion object {
        @JvmField
        val lock = Any()

        /**
         * A plain HashSet is not thread-safe; reads and writes must hold lock.
         */
        @JvmField
        val activePaths = HashSet<String>()
    }
}
