package unnamed

/** Releases what it holds. */
interface Resettable {
    /**
     * Frees what the implementer holds.
     */
    fun release()
}
