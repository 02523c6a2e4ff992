/*
 * Facade that exposes the report under the name UvgReport for namespace NS20051002 with test
 * pattern UVG; each getReport call builds a new UvgReport bound to the given logger.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class UvgReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "UvgReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}

	@Override
	protected String getTestPattern() {
		return "UVG";
	}

	@Override
	public AbstractReport getReport(Logger log) {
		return new UvgReport(log);
	}


}
