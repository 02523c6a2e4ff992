/*
 * Maps the prefixes sdc, sd and sdst to the 20130514 salary declaration namespaces and each of
 * those URIs back to its prefix, for XPath lookups; any other prefix or URI gives null.
 */
package ch.dorreno.suite.shared._20130514;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

public class NamespaceContext20130514 implements NamespaceContext{

	public String getNamespaceURI(String prefix) {
		if("sdc".equals(prefix))
			return "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationContainer";
		if("sd".equals(prefix))
			return "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclaration";
		if("sdst".equals(prefix))
			return "http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationServiceTypes";
		
		// Each test calls equals on the literal, so a null prefix falls through to here instead of
		// throwing.
		return null;
	}

	public String getPrefix(String namespaceURI) {
		if("http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationContainer".equals(namespaceURI))
			return "sdc";
		if("http://www.dorreno.ch/schema/sd/20130514/SalaryDeclaration".equals(namespaceURI))
			return "sd";
		if("http://www.dorreno.ch/schema/sd/20130514/SalaryDeclarationServiceTypes".equals(namespaceURI))
			return "sdst";
		return null;
	}

	public Iterator getPrefixes(String namespaceURI) {
		return null;
	}

}
