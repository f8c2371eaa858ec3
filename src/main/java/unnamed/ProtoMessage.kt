package unnamed

/** A protobuf message, sized and written through its schema. */
interface ProtoMessage {
    /**
     * The schema does the sizing, and a message may override this default.
     */
    fun serializedSize(schema: MessageSchema): Int = schema.serializedSize(this)
}
