/*
 * Registers the AhvFreeReport plugin for Version.NS20051002 and builds its report on request.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class AhvFreeReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "AhvFreeReport";
	}	
	
	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;	
	}
    
    @Override
    protected String getTestPattern() {
        // Same pattern as AhvReportFacade, so both facades answer to an AHV test.
        return "AHV";
    }

	@Override
	public AbstractReport getReport(Logger log) {
		// Each call builds a fresh report; none is cached.
		return new AhvFreeReport(log);
	}
	
}
