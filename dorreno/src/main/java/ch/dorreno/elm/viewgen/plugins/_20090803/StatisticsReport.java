/*
 * Reuses the 20051002 statistics report unchanged, only reporting NS20090803 as its supported
 * version.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.shared.basicshared.Version;

public class StatisticsReport extends ch.dorreno.elm.viewgen.plugins._20051002.StatisticsReport {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}

}
