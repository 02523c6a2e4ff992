/*
 * Plugs the UVG report into the generic facade: it names the plugin, declares no schema version,
 * supplies "UVG" as its test pattern and builds an UvgReport rendered with reports/UvgReport.xsl.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

/**
 * Facade for generating an UVG Report.
 * 
 * 
 */
public class UvgReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "UvgReport";
	}

	@Override
	public Version getSupportedVersion() {
		/* No schema version for UVG */
		return Version.UNKNOWN;
	}

	@Override
	protected String getTestPattern() {
		return "UVG";
	}

	@Override
	public AbstractReport getReport(Logger log) {
		return new UvgReport(log);
	}
	
}
