/*
 * Keeps the 20051002 KtgReportFacade behaviour but reports NS20130514 and has getReport build the
 * 20130514 KtgReport.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class KtgReportFacade extends ch.dorreno.elm.viewgen.plugins._20051002.KtgReportFacade {
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	@Override
	public AbstractReport getReport(Logger logger) {
		return new KtgReport(logger);
	}
}
