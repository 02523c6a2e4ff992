/*
 * Registers the document-info report for NS20200220; each getReport call returns a new
 * DocInfoReport with the caller's logger.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

public class DocInfoReportFacade extends ch.dorreno.viewgen.plugins.base.DocInfoReportFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;	
	}

	@Override
	protected AbstractReport getReport(Logger log) {
		return new DocInfoReport(log);
	}

}
