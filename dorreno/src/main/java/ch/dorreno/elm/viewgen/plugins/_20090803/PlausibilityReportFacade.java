/*
 * Inherits the NS20051002 facade but reports NS20090803; getReport narrows its return type to the
 * NS20090803 PlausibilityReport built with the given logger.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class PlausibilityReportFacade extends ch.dorreno.elm.viewgen.plugins._20051002.PlausibilityReportFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}

	@Override
	protected PlausibilityReport getReport(Logger log) {
		return new PlausibilityReport(log);
	}

}
