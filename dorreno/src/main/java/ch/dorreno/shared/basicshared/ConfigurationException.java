package ch.dorreno.shared.basicshared;

/**
 * A missing or unreadable resource or setting. Checked, and on its own (not an ApplicationException),
 * because Viewgen.main handles it apart from the processing errors.
 */
public class ConfigurationException extends Exception
{
	public ConfigurationException(String msg)
	{
		super(msg);
	}

	public ConfigurationException(Throwable e)
	{
		super(e);
	}

	public ConfigurationException(String msg, Throwable e)
	{
		super(msg, e);
	}
}
