/*
 * Keeps the 20051002 facade but reports NS20130514 and has getReport return the 20130514
 * PlausibilityReport through a covariant return type.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class PlausibilityReportFacade extends ch.dorreno.elm.viewgen.plugins._20051002.PlausibilityReportFacade {
	
	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}
	
	@Override
	protected PlausibilityReport getReport(Logger logger) {
		return new PlausibilityReport(logger);
	}
}
