/*
 * Report for namespace NS20051002 whose stylesheet path is the inherited basePath() followed by
 * /reports/UvgReport.xsl; UvgReportFacade creates it through getReport.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class UvgReport extends AbstractReport {

	public UvgReport(Logger log) {
		super(log);
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/UvgReport.xsl";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}
	
}
