/*
 * Exception carrying a message and cause; main reports it as invalid XML.
 */
package ch.dorreno.elm.viewgen;

public class DocumentStructureException extends ApplicationException
{
	public DocumentStructureException(String msg, Throwable e)
	{
		super(msg, e);
	}
}
