/*
 * Reuses the NS20051002 StatisticReport unchanged, except that it reports NS20090803 as its
 * supported version.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class StatisticReport extends ch.dorreno.elm.viewgen.plugins._20051002.StatisticReport {

	public StatisticReport(Logger log) {
		super(log);
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}
}
