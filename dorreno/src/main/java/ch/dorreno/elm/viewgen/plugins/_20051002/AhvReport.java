/*
 * Report for Version.NS20051002 documents rendered through AhvReport.xsl under basePath(); only
 * the stylesheet name differs from AhvFreeReport.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class AhvReport extends AbstractReport {
	public AhvReport(Logger log) {
		super(log);		
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/AhvReport.xsl";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}

}
