/*
 * Binds the NS20090803 statistics facade to that namespace version and hands it the NS20090803
 * statistics report; everything else is inherited from the NS20051002 facade.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class StatisticsReportFacade extends ch.dorreno.elm.viewgen.plugins._20051002.StatisticsReportFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}

	@Override
	protected AbstractReport getReport(Logger logger) {
		return new StatisticsReport();
	}

}
