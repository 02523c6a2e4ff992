/*
 * Inherits the 20051002 KtgReport logic and overrides only getSupportedVersion to return
 * Version.NS20130514.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class KtgReport extends ch.dorreno.elm.viewgen.plugins._20051002.KtgReport {

	public KtgReport(Logger loggerParam) {
		super(loggerParam);
	}

	public Version getSupportedVersion() {
		return Version.NS20130514;
	}
}
