/*
 * Supplies DocInfoReportFacade's report: the stylesheet reports/DocInfoReport.xsl below the
 * inherited base path, for namespace version NS20051002.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class DocInfoReport extends AbstractReport {	
		
	public DocInfoReport(Logger log) {
		super(log);
	}
	
	public String getStylesheet() {
		return basePath() + "/reports/DocInfoReport.xsl";
	}
	
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}
}
