package ch.dorreno.elm.viewgen;

/**
 * Viewgen.main catches this before ApplicationException and reports a failed report generation.
 */
public class ProcessingException extends ApplicationException
{
	public ProcessingException(String msg)
	{
		super(msg);
	}

	public ProcessingException(Throwable e)
	{
		super(e);
	}

	public ProcessingException(String msg, Throwable e)
	{
		super(msg, e);
	}
}
