/*
 * Plugin facade named "FakReport" that creates a FakReport for each getReport call and keeps the
 * base facade's output format.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

/**
 * Facade for FAK report generation.
 */
public class FakReportFacade extends AbstractReportFacade {

	public String getName() {
		return "FakReport";
	}
	
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}

	/**
	 * Test pattern this facade gives the base facade, here "FAK".
	 */
	protected String getTestPattern() {
		return "FAK";
	}
	
	public AbstractReport getReport(Logger log) {
		return new FakReport(log);
	}
	
}
