/*
 * Proof-of-insurance report for NS20200220 that extends AbstractReport directly, unlike the draft
 * reports. It renders through AhvNachweis.xsl under basePath() and passes the AHV logo's URL to
 * the stylesheet as the parameter ahvLogo.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class AhvProofOfInsuranceReport extends AbstractReport {
	
	public AhvProofOfInsuranceReport(Logger log) {
		super(log);
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/AhvNachweis.xsl";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

	@Override
	protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
		xsltArgumentList.put("ahvLogo", getClass().getClassLoader().getResource("img/ahvLogo.jpg"));
		return xsltArgumentList;
	}
}
