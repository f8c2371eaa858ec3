package unnamed

/** Told of an identifier once it is known. */
interface IdentifierCallback {
    /**
     * Gets the identifier, which is never null.
     */
    fun onIdentifier(value: String)
}
