package unnamed

/** The message-info source of generated lite messages. */
class BasicMessageInfoSource(val kind: Int) : MessageInfoSource {
    companion object {
        /**
         * JvmField makes this a plain static field for Java callers: one shared instance of kind
         * 0.
         */
        @JvmField
        val SHARED = BasicMessageInfoSource(0)
    }
}
