/*
 * Supplies only the stylesheet path and the namespace version for a statistics report; the
 * rendering itself comes from AbstractReport, which this class configures.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

/**
 * Report rendered by misc/StatisticELMV1.xsl under basePath(), for Version.NS20051002.
 */
public class StatisticsReport extends AbstractReport
{
	@Override
	public String getStylesheet()
	{
		return basePath() + "/misc/StatisticELMV1.xsl";
	}

	@Override
	public Version getSupportedVersion()
	{
		return Version.NS20051002;
	}

}
