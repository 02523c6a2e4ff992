package ch.dorreno.elm.viewgen;

/**
 * Checked failure of a plugin or of the processing of a document.
 */
public class ApplicationException extends Exception
{
	public ApplicationException(String msg)
	{
		super(msg);
	}

	public ApplicationException(Throwable e)
	{
		super(e);
	}

	public ApplicationException(String msg, Throwable e)
	{
		super(msg, e);
	}
}
