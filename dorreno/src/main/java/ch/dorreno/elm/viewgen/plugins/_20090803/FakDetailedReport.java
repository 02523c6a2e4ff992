/*
 * Report for namespace NS20090803 whose stylesheet path is basePath() plus
 * /reports/FakReport-detailed.xsl; it extends AbstractReport directly rather than an NS20051002
 * class.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class FakDetailedReport extends AbstractReport {

	public FakDetailedReport(Logger log) {
		super(log);
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/FakReport-detailed.xsl";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}

}
