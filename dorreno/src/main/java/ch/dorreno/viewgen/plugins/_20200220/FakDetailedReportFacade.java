/*
 * Registers the detailed FAK report under the name FakDetailedReport for version NS20200220,
 * matches documents by the test pattern FAK, and returns a new FakDetailedReport on each getReport
 * call.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

public class FakDetailedReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "FakDetailedReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

	@Override
	protected String getTestPattern() {
		return "FAK";
	}

	@Override
	public AbstractReport getReport(Logger log) {
		return new FakDetailedReport(log);
	}
}
