package unnamed

/** The final state of a store whose work ended with an error. */
class CaptureError(val cause: Throwable)
