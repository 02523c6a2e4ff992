/*
 * Registers the AhvReport plugin for Version.NS20051002 and builds an AhvReport on request.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class AhvReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "AhvReport";
	}	
	
	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;	
	}
    
    @Override
    protected String getTestPattern() {
        // Shared with AhvFreeReportFacade, so the test pattern alone does not tell the two apart.
        return "AHV";
    }

	@Override
	public AbstractReport getReport(Logger log) {
		// A new report is built per call.
		return new AhvReport(log);
	}
	
}
