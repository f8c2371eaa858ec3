package unnamed

/** Asks several message-info sources in turn. */
class CompositeMessageInfoSource : MessageInfoSource {
    /**
     * Starts with no sources until an array is assigned.
     */
    var sources: Array<MessageInfoSource> = emptyArray()
}
