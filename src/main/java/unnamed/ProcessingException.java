package unnamed;

public final class ProcessingException extends AppException {
	public ProcessingException(Exception exc, String str) {
		super(exc, str);
	}

	public ProcessingException(String str) {
		super(str);
	}

	/**
	 * The int argument is ignored; 0 is always passed on.
	 */
	public ProcessingException(String str, int i) {
		super(str, 0);
	}

	public ProcessingException(String str, Throwable th) {
		super(str, th);
	}
}
