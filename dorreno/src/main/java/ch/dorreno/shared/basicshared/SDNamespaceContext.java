package ch.dorreno.shared.basicshared;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

/**
 * Binds the prefixes sd, sdc and sdst to the salary declaration namespaces of one version
 * (http://www.dorreno.ch/schema/sd/VERSION/...), and wsse to the WS-Security namespace, for
 * XPath lookups. Any other prefix gives null.
 */
public abstract class SDNamespaceContext implements NamespaceContext
{
	private final String[][] bindings;

	protected SDNamespaceContext(String version)
	{
		String base = "http://www.dorreno.ch/schema/sd/" + version + "/";
		bindings = new String[][] {
				{ "sd", base + "SalaryDeclaration" },
				{ "sdc", base + "SalaryDeclarationContainer" },
				{ "sdst", base + "SalaryDeclarationServiceTypes" },
				{ "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd" } };
	}

	public String getNamespaceURI(String prefix)
	{
		for (String[] binding : bindings)
			if (binding[0].equals(prefix))
				return binding[1];
		return null;
	}

	public String getPrefix(String namespaceURI)
	{
		for (String[] binding : bindings)
			if (binding[1].equals(namespaceURI))
				return binding[0];
		return null;
	}

	public Iterator<String> getPrefixes(String namespaceURI)
	{
		return null;
	}
}
