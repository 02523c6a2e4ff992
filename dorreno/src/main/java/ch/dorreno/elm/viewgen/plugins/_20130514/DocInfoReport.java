/*
 * Inherits the 20051002 DocInfoReport unchanged apart from getSupportedVersion, which returns
 * Version.NS20130514.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class DocInfoReport extends ch.dorreno.elm.viewgen.plugins._20051002.DocInfoReport {
	public DocInfoReport(Logger loggerParam) {
		super(loggerParam);
	}

	public Version getSupportedVersion() {
		return Version.NS20130514;
	}
}
