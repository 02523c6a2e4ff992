/*
 * Reuses the 20051002 UvgReport as is, changing only the supported version to 20130514.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class UvgReport extends ch.dorreno.elm.viewgen.plugins._20051002.UvgReport {
	
	public UvgReport(Logger logger) {super(logger);}


	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}
}
