/*
 * Reuses the 20051002 tax accounting facade, declares version 20130514 and creates this package's
 * tax accounting report on each getReport call.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class TaxAccountingReportFacade extends ch.dorreno.elm.viewgen.plugins._20051002.TaxAccountingReportFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	@Override
	protected AbstractReport getReport(Logger logger) {
		return new TaxAccountingReport(logger);
	}
}
