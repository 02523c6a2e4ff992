package ch.dorreno.shared.sd20130514;

import ch.dorreno.shared.basicshared.SDNamespaceContext;

/**
 * The prefixes sd, sdc, sdst and wsse of the 20130514 documents.
 */
public class Namespace20130514 extends SDNamespaceContext
{
	public Namespace20130514()
	{
		super("20130514");
	}
}
