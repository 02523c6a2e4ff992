/*
 * Reuses the 20051002 PlausibilityReport unchanged, overriding only getSupportedVersion to return
 * Version.NS20130514.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class PlausibilityReport extends ch.dorreno.elm.viewgen.plugins._20051002.PlausibilityReport {
	public PlausibilityReport(Logger loggerParam) {
		super(loggerParam);
	}
	
	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

}
