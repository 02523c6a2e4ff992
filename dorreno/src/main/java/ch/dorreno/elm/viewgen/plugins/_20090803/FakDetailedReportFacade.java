/*
 * Facade that exposes the report under the name FakDetailedReport for namespace NS20090803 with
 * test pattern FAK; every getReport call creates a new FakDetailedReport bound to the given
 * logger.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class FakDetailedReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "FakDetailedReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}

	@Override
	protected String getTestPattern() {
		return "FAK";
	}

	@Override
	public AbstractReport getReport(Logger log) {
		return new FakDetailedReport(log);
	}

}
