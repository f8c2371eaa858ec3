package unnamed

/** Fails a branch that the code holds to be impossible. */
object Assertions {
    /**
     * JvmStatic lets Java call Assertions.unreachable(). The Nothing type marks the code after a
     * call as dead in Kotlin.
     */
    @JvmStatic
    fun unreachable(): Nothing = throw IllegalStateException("Unreachable")

    @JvmStatic
    fun throwNoSuchElement(): Nothing = throw NoSuchElementException()
}
