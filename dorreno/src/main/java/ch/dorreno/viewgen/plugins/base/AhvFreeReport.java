/*
 * Supplies the stylesheet for the free-persons report variant by appending the
 * AhvReport-freePersons.xsl path to basePath(), and reports Version.UNKNOWN as its supported
 * version.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

public class AhvFreeReport extends AbstractReport {

	
	public AhvFreeReport (Logger log) {
		super(log);
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/AhvReport-freePersons.xsl";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}

}
