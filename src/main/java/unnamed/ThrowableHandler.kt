/*
 * Releases owner on any throwable; for a kind other than 0, it first clears owner's field through
 * ownerUpdater.
 */
package unnamed

class ThrowableHandler(
  val owner: PendingRequest,
  continuation: RequestContinuation,
  val kind: Int
) : (Throwable) -> Unit {

  override fun invoke(throwable: Throwable) {
    when (kind) {
      0 -> owner.release(null)
      else -> {
        PendingRequest.ownerUpdater.set(owner, null)
        owner.release(null)
      }
    }
  }
}
