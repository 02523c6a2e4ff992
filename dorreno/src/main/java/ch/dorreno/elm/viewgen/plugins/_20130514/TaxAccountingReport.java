/*
 * Reuses the 20051002 tax accounting report for version 20130514 and replaces only its barcode
 * generator with one built from this report's logger.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class TaxAccountingReport extends ch.dorreno.elm.viewgen.plugins._20051002.TaxAccountingReport {

	public TaxAccountingReport(Logger logger) {
		super(logger);
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	@Override
	protected BarcodeGenerator getGenerator() {
		return new BarcodeGenerator(logger);
	}

}
