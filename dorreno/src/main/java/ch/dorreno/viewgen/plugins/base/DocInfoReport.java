/*
 * Declares the DocInfo report's stylesheet as DocInfoReport.xsl under the base path of
 * AbstractReport, for no specific namespace version.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

/**
 * DocInfo report generation.
 */
public class DocInfoReport extends AbstractReport {

	public DocInfoReport(Logger log) {
		super(log);
	}
	
	/**
	 * Resolved relative to basePath(), so the file location follows the base path the parent
	 * returns.
	 */
	public String getStylesheet() {
		return basePath() + "/reports/DocInfoReport.xsl";
	}
	
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}
	
}
