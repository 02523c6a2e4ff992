/*
 * Plugs StatisticReport into AbstractReportFacade under the name StatisticReport, with version
 * NS20051002 and test pattern "StatisticSalary"; getReport builds a new report per call.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class StatisticReportFacade extends AbstractReportFacade
{
	@Override
	public String getName() {
		return "StatisticReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;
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
