package unnamed

import java.util.concurrent.atomic.AtomicLong

/** Gives the SDK's jobs their result ids. */
class JobIdFactory {
    fun newId(): Long = ids.incrementAndGet()

    private companion object {
        // Seeded with the clock when the class loads. incrementAndGet is atomic, so concurrent
        // calls never get the same id.
        val ids = AtomicLong(System.currentTimeMillis())
    }
}
