/*
 * Reuses the 20051002 statistic facade, declares version 20130514 and hands out this package's
 * statistic report instead of the older one.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class StatisticReportFacade extends ch.dorreno.elm.viewgen.plugins._20051002.StatisticReportFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	@Override
	public AbstractReport getReport(Logger logger) {
		return new StatisticReport(logger);
	}

}
