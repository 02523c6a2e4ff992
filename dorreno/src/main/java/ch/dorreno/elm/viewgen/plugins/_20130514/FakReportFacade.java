/*
 * Keeps the 20051002 FakReportFacade logic but reports NS20130514 and makes getReport create the
 * 20130514 FakReport.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class FakReportFacade extends ch.dorreno.elm.viewgen.plugins._20051002.FakReportFacade {

	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	@Override
	public AbstractReport getReport(Logger logger) {
		return new FakReport(logger);
	}
}
