/*
 * Registers the tax-at-source result report for version 20130514 under the name QstResultReport;
 * it creates a QstResultReport on each getReport call and uses TaxAtSource as its test pattern.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class QstResultReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "QstResultReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	@Override
	protected AbstractReport getReport(Logger logger) {
		return new QstResultReport(logger);
	}

	@Override
	protected String getTestPattern() {
		return "TaxAtSource";
	}
}
