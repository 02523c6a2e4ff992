package ch.dorreno.shared.basicshared.security;

/**
 * The signature of a document could not be checked.
 */
public class SignatureException extends Exception
{
	public SignatureException(String msg, Throwable e)
	{
		super(msg, e);
	}
}
