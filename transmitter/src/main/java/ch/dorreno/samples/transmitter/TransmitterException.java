package ch.dorreno.samples.transmitter;

/**
 * A declaration could not be read, or the service could not be called.
 */
public class TransmitterException extends Exception {
	private static final long serialVersionUID = 1L;

	public TransmitterException(String message) {
		super(message);
	}

	public TransmitterException(String message, Throwable cause) {
		super(message, cause);
	}
}
