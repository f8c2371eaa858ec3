package unnamed;

/** The outcome of an operation (a renamed copy of a library's result type); FailureResult is its failed form. */
public abstract class OperationResult {
}
