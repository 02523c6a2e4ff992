/*
 * Keeps the base plausibility facade but declares version NS20200220 and returns a new
 * PlausibilityReport from this package on each getReport call.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;

import org.apache.log4j.Logger;

public class PlausibilityReportFacade extends ch.dorreno.viewgen.plugins.base.PlausibilityReportFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

	@Override
	protected PlausibilityReport getReport(Logger log) {
		return new PlausibilityReport(log);
	}
}
