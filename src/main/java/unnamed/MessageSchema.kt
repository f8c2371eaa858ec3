package unnamed

/** How a protobuf message type is sized and written field by field. */
interface MessageSchema {
    /**
     * The size given here must equal the bytes that writeTo writes for the same message.
     */
    fun serializedSize(message: ProtoMessage): Int

    fun writeTo(message: ProtoMessage, writer: ComponentWrapper)
}
