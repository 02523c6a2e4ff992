/*
 * Reuses the base FAK facade for version NS20200220, changing only the supported version and
 * returning this package's FakReport from getReport.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

public class FakReportFacade extends ch.dorreno.viewgen.plugins.base.FakReportFacade{

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

	@Override
	public AbstractReport getReport(Logger log) {
		return new FakReport(log);
	}
}
