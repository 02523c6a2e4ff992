/*
 * Facade for the detailed Fak report on NS20130514 documents. getReport creates a
 * FakDetailedReport for the given logger, getName returns "FakDetailedReport", and getTestPattern
 * supplies "FAK" to the AbstractReportFacade base.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

/**
 * concrete facade
 */
public class FakDetailedReportFacade extends AbstractReportFacade {
	
	public String getName() {
		return "FakDetailedReport";
	}

	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	protected String getTestPattern() {
		return "FAK";
	}
	
	public AbstractReport getReport(Logger logger) {
		return new FakDetailedReport(logger);
	}
}
