package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

/**
 * Class for generating a UVGZ Report.
 * 
 * 
 */
public class UvgzReport extends AbstractReport {

	/**
	 * Constructor for reports
	 * 
	 * @param log
	 *            The logger object to be associated with this report
	 */
	public UvgzReport(Logger log) {
		// The logger is passed to the base report.
		super(log);
	}

	@Override
	public String getStylesheet() {
		// The stylesheet path is resolved under basePath().
		return basePath() + "/reports/UvgzReport.xsl";
	}

	@Override
	public Version getSupportedVersion() {
		/* No schema version for UVGZ */
		return Version.UNKNOWN;
	}
}
