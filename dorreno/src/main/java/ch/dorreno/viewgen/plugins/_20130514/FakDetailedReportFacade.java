/*
 * Registers the detailed report under the name FakDetailedReport, with test pattern "FAK" and
 * version NS20130514, and getReport creates a new FakDetailedReport on each call. It extends
 * AbstractReportFacade directly, so its command-line handling is whatever that class provides.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class FakDetailedReportFacade extends AbstractReportFacade {
    @Override
	public String getName() {
        return "FakDetailedReport";
    }

    @Override
    public Version getSupportedVersion() {
        return Version.NS20130514;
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
