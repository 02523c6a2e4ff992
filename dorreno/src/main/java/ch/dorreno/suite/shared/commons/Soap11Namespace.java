/*
 * Maps the prefixes soap, wsse, wsu and ds to their namespace URIs and back, with both lookups
 * reading one shared table, so adding a pair there updates both directions at once.
 */
package ch.dorreno.suite.shared.commons;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

/**
 * Resolves the prefixes of a SOAP 1.1 envelope with WS-Security header.
 */
public class Soap11Namespace implements NamespaceContext {

	/**
	 * Each row is {prefix, URI}; a lookup scans rows in order and returns the first match.
	 */
	private static final String[][] NAMESPACES = {
		{"soap", "http://schemas.xmlsoap.org/soap/envelope/"},
		{"wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"},
		{"wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"},
		{"ds", "http://www.w3.org/2000/09/xmldsig#"}
	};

	public String getNamespaceURI(String prefix) {
		for (String[] ns : NAMESPACES) {
			if (ns[0].equals(prefix)) {
				return ns[1];
			}
		}
		// A null or unknown prefix matches no row and ends here.
		return null;
	}

	public String getPrefix(String namespaceURI) {
		for (String[] ns : NAMESPACES) {
			if (ns[1].equals(namespaceURI)) {
				return ns[0];
			}
		}
		return null;
	}

	public Iterator<String> getPrefixes(String namespaceURI) {
		return null;
	}
}
