/*
 * Concrete plugin entry named "AhvReport" that shares the test pattern "AHV" with
 * AhvFreeReportFacade and creates an AhvReport for the logger it receives.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

public class AhvReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "AhvReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}

	@Override
	protected String getTestPattern() {
		return "AHV";
	}
	
	@Override
	public AbstractReport getReport(Logger log) {
		return new AhvReport(log);
	}

}
