/*
 * Keeps the 20051002 facade's behaviour but reports NS20130514 and has getReport build the
 * 20130514 AhvFreeReport, so facade and report carry the same version.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class AhvFreeReportFacade extends ch.dorreno.elm.viewgen.plugins._20051002.AhvFreeReportFacade {

	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	@Override
	public AbstractReport getReport(Logger loggerParam) {
		return new AhvFreeReport(loggerParam);
	}
}
