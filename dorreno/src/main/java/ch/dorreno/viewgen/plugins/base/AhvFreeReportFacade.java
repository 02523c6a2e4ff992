/*
 * Abstract plugin entry named "AhvFreeReport" that matches the test pattern "AHV" and creates an
 * AhvFreeReport for the logger it receives. It can only be used through a concrete subclass.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

public abstract class AhvFreeReportFacade extends AbstractReportFacade {

	public AhvFreeReportFacade() {
		super();
	}

	@Override
	public String getName() {
		return "AhvFreeReport";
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
		return new AhvFreeReport(log);
	}

}
