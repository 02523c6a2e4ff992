/*
 * Reuses the base plausibility report unchanged, apart from declaring support for version
 * NS20200220.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;

import org.apache.log4j.Logger;

public class PlausibilityReport extends ch.dorreno.viewgen.plugins.base.PlausibilityReport {
	
	public PlausibilityReport(Logger log) {
		super(log);
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

}
