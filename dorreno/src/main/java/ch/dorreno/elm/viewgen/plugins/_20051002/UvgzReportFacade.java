/*
 * Facade that exposes the report under the name UvgzReport for namespace NS20051002 with test
 * pattern UVGZ; each getReport call returns a new UvgzReport bound to the given logger.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class UvgzReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "UvgzReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}

	@Override
	protected String getTestPattern() {
		return "UVGZ";
	}

	@Override
	public AbstractReport getReport(Logger log) {
		return new UvgzReport(log);
	}

}
