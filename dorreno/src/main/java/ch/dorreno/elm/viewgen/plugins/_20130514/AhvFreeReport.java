/*
 * Reuses the 20051002 AhvFreeReport behaviour unchanged, overriding only getSupportedVersion to
 * return Version.NS20130514.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class AhvFreeReport extends ch.dorreno.elm.viewgen.plugins._20051002.AhvFreeReport {
	
	public AhvFreeReport(Logger loggerParam) {
		super(loggerParam);
	}
	
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}
}
