package unnamed

/** An immutable block of bytes (a copy of protobuf's ByteString). */
class ByteBlock(private val bytes: ByteArray) {
    val size get() = bytes.size

    /**
     * Returns a copy, so callers cannot change the block. The constructor keeps the array it is
     * given.
     */
    fun toByteArray(): ByteArray = bytes.copyOf()
}
