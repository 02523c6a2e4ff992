/*
 * Report for NS20130514 documents whose getStylesheet resolves FakReport-detailed.xsl under
 * basePath(); all other generation steps come from AbstractReport.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class FakDetailedReport extends AbstractReport {

	public FakDetailedReport(Logger loggerParam) {
		super(loggerParam);
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/FakReport-detailed.xsl";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}
}
