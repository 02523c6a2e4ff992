/*
 * Reuses the 20051002 statistic report unchanged, except that it reports support for version
 * 20130514.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class StatisticReport extends ch.dorreno.elm.viewgen.plugins._20051002.StatisticReport {

	public StatisticReport(Logger logger) {
		super(logger);
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

}
