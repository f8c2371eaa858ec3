/*
 * Signals processing failures, with constructors that pass a message, a cause or both to
 * AppException.
 */
package unnamed;

public final class ProcessingException extends AppException {
	public ProcessingException(Exception cause, String message) {
		super(cause, message);
	}

	public ProcessingException(String message) {
		super(message);
	}

	public ProcessingException(String message, int code) {
		super(message, 0);
	}

	public ProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
}
