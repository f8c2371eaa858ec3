package unnamed

/** Argument checks of the protobuf copy. */
object ProtoChecks {
    @JvmStatic
    fun <T> checkNotNull(obj: T?, name: String): T = obj ?: throw NullPointerException(name)
}
