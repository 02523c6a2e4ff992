package ch.dorreno.shared.sd20051002;

import ch.dorreno.shared.basicshared.SDNamespaceContext;

/**
 * The prefixes sd, sdc, sdst and wsse of the 20051002 documents.
 */
public class Namespace20051002 extends SDNamespaceContext
{
	public Namespace20051002()
	{
		super("20051002");
	}
}
