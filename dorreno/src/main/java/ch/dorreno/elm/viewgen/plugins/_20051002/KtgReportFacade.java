/*
 * Plugs KtgReport into AbstractReportFacade under the name KtgReport, with version NS20051002 and
 * test pattern "KTG"; getReport makes a new report per call.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class KtgReportFacade extends AbstractReportFacade {

	public String getName() {
		return "KtgReport";
	}

	public Version getSupportedVersion() {
		return Version.NS20051002;
	}
	
	protected String getTestPattern() {
		return "KTG";
	}
	
	public AbstractReport getReport(Logger log) {
		return new KtgReport(log);
	}
}
