package ch.dorreno.viewgen;

/**
 * A report or plugin could not be processed.
 */
public class ProcessingException extends ApplicationException {

	private static final long serialVersionUID = 1L;

	public ProcessingException(String message) {
		super(message);
	}

	public ProcessingException(Throwable cause) {
		super(cause);
	}

	public ProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
}
