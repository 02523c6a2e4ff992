package ch.dorreno.shared.sd20090803;

import ch.dorreno.shared.basicshared.SDNamespaceContext;

/**
 * The prefixes sd, sdc, sdst and wsse of the 20090803 documents.
 */
public class Namespace20090803 extends SDNamespaceContext
{
	public Namespace20090803()
	{
		super("20090803");
	}
}
