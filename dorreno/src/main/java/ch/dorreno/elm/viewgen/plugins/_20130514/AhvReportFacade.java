/*
 * Keeps the 20051002 AhvReportFacade logic but reports NS20130514 and makes getReport return the
 * 20130514 AhvReport.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class AhvReportFacade extends ch.dorreno.elm.viewgen.plugins._20051002.AhvReportFacade {

	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	public AbstractReport getReport(Logger logger) {
		return new AhvReport(logger);
	}
}
