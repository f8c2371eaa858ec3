package unnamed

import kotlin.jvm.internal.FunctionReferenceImpl

object SegmentCreator :
    FunctionReferenceImpl(
        2,
        ChannelSegments::class.java,
        "createSegment",
        "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;",
        1
    ),
    Function2<Long, ChannelSegment, Any?> {

    /**
     * A new segment is linked after prev and reuses prev's channel, which must be non-null or this
     * throws.
     */
    override fun invoke(id: Long, prev: ChannelSegment) =
        ChannelSegment(
            id,
            prev,
            prev.channel!!,
            0
        )
}
