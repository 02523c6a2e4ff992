/*
 * Plugs the UVGZ report into the generic facade: it names the plugin, declares no schema version,
 * supplies "UVGZ" as its test pattern and builds an UvgzReport rendered with
 * reports/UvgzReport.xsl.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

/**
 * Facade for generating an UVGZ Report.
 * 
 * 
 */
public class UvgzReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "UvgzReport";
	}

	@Override
	public Version getSupportedVersion() {
		/* No schema version for UVGZ */
		return Version.UNKNOWN;
	}

	@Override
	protected String getTestPattern() {
		return "UVGZ";
	}

	@Override
	public AbstractReport getReport(Logger log) {
		return new UvgzReport(log);
	}
	
}
