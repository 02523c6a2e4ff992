/*
 * Gives AbstractReportFacade the statistic report: the name StatisticReport, an UNKNOWN version,
 * the test pattern StatisticSalary and a StatisticReport bound to the caller's logger.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

public class StatisticReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "StatisticReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}

	@Override
	protected String getTestPattern() {
		return "StatisticSalary";
	}

	@Override
	protected AbstractReport getReport(Logger log) {
		return new StatisticReport(log);
	}

}
