package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

/**
 * Class for generating a UVG Report.
 * 
 * 
 */
public class UvgReport extends AbstractReport {

	/**
	 * Constructor for reports
	 * 
	 * @param log
	 *            The logger object to be associated with this report
	 */
	public UvgReport(Logger log) {
		// The logger is passed to the base report.
		super(log);
	}

	/**
	 * The stylesheet path is resolved under basePath().
	 */
	@Override
	public String getStylesheet() {
		return basePath() + "/reports/UvgReport.xsl";
	}

	@Override
	public Version getSupportedVersion() {
		// Reports without a schema version use UNKNOWN.
		return Version.UNKNOWN;
	}
}
