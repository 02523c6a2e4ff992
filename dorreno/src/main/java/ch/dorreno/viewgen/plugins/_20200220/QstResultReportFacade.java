/*
 * Registers the result report as "QstResultReport" for Version.NS20200220, with "TaxAtSource" as
 * its test pattern and a new QstResultReport from every getReport call; all other facade behaviour
 * comes from AbstractReportFacade.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

public class QstResultReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "QstResultReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}
	
	@Override
	protected AbstractReport getReport(Logger log) {
		return new QstResultReport(log);
	}
	
	@Override
	protected String getTestPattern() {
		return "TaxAtSource";
	}

}
