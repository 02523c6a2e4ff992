/*
 * Inherits the NS20051002 facade's name and test pattern but reports NS20090803, and getReport
 * returns the NS20090803 UvgReport bound to the supplied logger.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class UvgReportFacade extends ch.dorreno.elm.viewgen.plugins._20051002.UvgReportFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}

	@Override
	public AbstractReport getReport(Logger log) {
		return new UvgReport(log);
	}

}
