/*
 * Report that renders AhvNachweis.xsl under basePath() for NS20130514 documents and passes the AHV
 * logo from the classpath to the stylesheet as an argument.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class AhvProofOfInsuranceReport extends AbstractReport {

	public AhvProofOfInsuranceReport(Logger loggerParam) {
		super(loggerParam);
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/AhvNachweis.xsl";
	}

	@SuppressWarnings("unchecked")
	protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
		// The value is the logo's classpath URL; if img/ahvLogo.jpg is absent, getResource returns
		// null and Hashtable.put throws NullPointerException.
		xsltArgumentList.put("ahvLogo", getClass().getClassLoader().getResource(
				"img/ahvLogo.jpg"));
		return xsltArgumentList;
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}
}
