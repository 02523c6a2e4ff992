/*
 * Registers the statistics report as StatisticsReport for Version.NS20051002 with PDF output and
 * test pattern Staff. getReport hands the base facade a new StatisticsReport on each call, and the
 * logger it receives is not passed on to that report.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.OutputFormat;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

/**
 * Facade that supplies a new StatisticsReport on each call and declares PDF output.
 */
public class StatisticsReportFacade extends AbstractReportFacade
{

	@Override
	public String getName()
	{
		return "StatisticsReport";
	}

	@Override
	public Version getSupportedVersion()
	{
		return Version.NS20051002;
	}
	
	@Override
	public OutputFormat getOutputFormat()
	{
		return OutputFormat.PDF;
	}
	
	@Override
	protected AbstractReport getReport(Logger logger)
	{
		return new StatisticsReport();
	}
	
	@Override
	protected String getTestPattern()
	{
		return "Staff";
	}

}
