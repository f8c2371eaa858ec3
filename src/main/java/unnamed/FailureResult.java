/*
 * Wraps a Throwable as a failed OperationResult, and failure.getClass() rejects null with a
 * NullPointerException.
 */
package unnamed;

public final class FailureResult extends OperationResult {
    
    public final Throwable failure;

    public FailureResult(Throwable failure) {
        super();
        failure.getClass();
        this.failure = failure;
    }
}
