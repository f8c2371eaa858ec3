package unnamed

/** Argument checks of the protobuf copy. */
object ProtoChecks {
    @JvmStatic
    fun <T> checkNotNull(value: T?, name: String): T = value ?: throw NullPointerException(name)
}
