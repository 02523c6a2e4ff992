/*
 * Declares the FAK report's stylesheet as FakReport.xsl under AbstractReport's base path, for no
 * specific namespace version.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

/**
 * FAK report generation.
 */
public class FakReport  extends AbstractReport {

	public FakReport(Logger log) {
		super(log);
	}
	
	/**
	 * Relative to basePath(), so the location follows the parent's base path.
	 */
	public String getStylesheet() {
		return basePath() + "/reports/FakReport.xsl";
	}
	
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}
	
}
