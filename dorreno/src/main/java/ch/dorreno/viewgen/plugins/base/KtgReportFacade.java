/*
 * Plugin facade named "KtgReport" that creates a KtgReport for each getReport call and keeps the
 * base facade's output format.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

/**
 * Facade for KTG report generation.
 */
public class KtgReportFacade extends AbstractReportFacade {

	public String getName() {
		return "KtgReport";
	}
	
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}

	/**
	 * Test pattern this facade gives the base facade, here "KTG".
	 */
	protected String getTestPattern() {
		return "KTG";
	}
	
	public AbstractReport getReport(Logger log) {
		return new KtgReport(log);
	}
}
