/*
 * Registers the DocInfo report as a plugin named "DocInfoReport" that produces PDF and creates a
 * DocInfoReport for each getReport call.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.OutputFormat;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

/**
 * Facade for DocInfo report generation.
 */
public class DocInfoReportFacade extends AbstractReportFacade {

	public String getName() {
		return "DocInfoReport";
	}
	
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}

	public OutputFormat getOutputFormat() {
		return OutputFormat.PDF;
	}
	
	protected AbstractReport getReport(Logger log) {
		return new DocInfoReport(log);
	}

	/**
	 * Test pattern this facade gives the base facade, here "Staff".
	 */
	protected String getTestPattern() {
		return "Staff";
	}
	
}
