/*
 * Supplies the prefix bindings for XPath lookups on 20200220 documents, over four prefix and URI
 * pairs. getNamespaceURI and getPrefix are inverse lookups over those same pairs, so a binding
 * added to one method needs its match in the other.
 */
package ch.dorreno.suite.shared._20200220;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

/**
 * Resolves the sdc, sd, sdst and common prefixes to the 20200220 namespaces.
 */
public class NamespaceContext20200220 implements NamespaceContext {

	/**
	 * Only these prefixes resolve; any other, including null, returns null.
	 */
	public String getNamespaceURI(String prefix) {
		if("sdc".equals(prefix))
			return "http://www.dorreno.ch/schema/sd/20200220/SalaryDeclarationContainer";
		if("sd".equals(prefix))
			return "http://www.dorreno.ch/schema/sd/20200220/SalaryDeclaration";
		if("sdst".equals(prefix))
			return "http://www.dorreno.ch/schema/sd/20200220/SalaryDeclarationServiceTypes";
		// common is the one prefix outside the sd schema path; its URI lies under /schema/common/
		// instead.
		if("common".equals(prefix))
			return "http://www.dorreno.ch/schema/common/20200220/Common";
		return null;
	}

	/**
	 * Each test calls equals on the literal, so a null or unknown URI passes every test and
	 * returns null instead of throwing.
	 */
	public String getPrefix(String namespaceURI) {
		if("http://www.dorreno.ch/schema/sd/20200220/SalaryDeclarationContainer".equals(namespaceURI))
			return "sdc";
		if("http://www.dorreno.ch/schema/sd/20200220/SalaryDeclaration".equals(namespaceURI))
			return "sd";
		if("http://www.dorreno.ch/schema/sd/20200220/SalaryDeclarationServiceTypes".equals(namespaceURI))
			return "sdst";
		if("http://www.dorreno.ch/schema/common/20200220/Common".equals(namespaceURI))
			return "common";
		return null;
	}

	public Iterator<String> getPrefixes(String namespaceURI) {
		return null;
	}

}
