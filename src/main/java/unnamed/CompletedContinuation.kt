/*
 * Immutable record of a continuation's result, with the optional cancellation handlers and cause
 * kept alongside it.
 */
package unnamed

public data class CompletedContinuation(
    @JvmField public val result: Any?,
    @JvmField public val cancelHandler: CancelHandler? = null,
    @JvmField public val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField public val idempotentResume: Any? = null,
    @JvmField public val cancelCause: Throwable? = null
)
