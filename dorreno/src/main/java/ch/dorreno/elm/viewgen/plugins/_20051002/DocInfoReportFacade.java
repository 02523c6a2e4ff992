/*
 * Registers the DocInfoReport plugin with AbstractReportFacade, giving its name, version
 * NS20051002, PDF output, a report factory and the test pattern "Staff" passed to the base class.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.OutputFormat;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class DocInfoReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "DocInfoReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}

	/**
	 * Declares PDF, the inherited default, while DocViewFacade and PlausibilityReportFacade in this
	 * package declare XML.
	 */
	@Override
	public OutputFormat getOutputFormat() {
		return OutputFormat.PDF;
	}
	
	/**
	 * Builds a fresh report bound to the caller's logger on each call.
	 */
	protected AbstractReport getReport(Logger log) {
		return new DocInfoReport(log);
	}

	@Override
	protected String getTestPattern() {
		return "Staff";
	}
	
}
