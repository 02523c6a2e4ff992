/*
 * Inherits all of the 20051002 AhvReport logic and overrides only getSupportedVersion to return
 * Version.NS20130514.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class AhvReport  extends ch.dorreno.elm.viewgen.plugins._20051002.AhvReport {

	public AhvReport(Logger loggerParam) {
		super(loggerParam);
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

}
