/*
 * Runs one transform on the current value while holding the mutex, and rejects calls once
 * initialization is flagged; the mutex is released in finally even when the transform throws.
 */
package unnamed

import kotlin.jvm.internal.Ref

class DataUpdater<T>(
    val mutex: PendingRequest,
    val initialized: Ref.BooleanRef,
    val data: Ref.ObjectRef<T>,
    val store: StoreWriter
) {
    suspend fun updateData(transform: suspend (T) -> T): T {
        mutex.lock()
        try {
            if (initialized.element) {
                throw IllegalStateException(
                    "InitializerApi.updateData should not be called after " +
                            "initialization is complete."
                )
            }
            val newData = transform(data.element)
            // An equal result skips the store write, so an identity transform writes nothing.
            if (newData != data.element) {
                store.write(newData)
                data.element = newData
            }
            return data.element
        } finally {
            mutex.unlock(null)
        }
    }
}
