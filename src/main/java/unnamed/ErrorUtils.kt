package unnamed

/** Fails a view binding whose layout lacks a required view. */
object ErrorUtils {
    /**
     * Declared as returning Nothing, so a call can stand where any type is expected.
     */
    @JvmStatic
    fun throwNpe(message: String): Nothing = throw NullPointerException(message)
}
