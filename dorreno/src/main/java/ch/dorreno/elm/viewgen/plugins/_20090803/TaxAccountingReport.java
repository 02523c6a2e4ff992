/*
 * Keeps the NS20051002 tax accounting report but reports NS20090803 and overrides getGenerator to
 * use the NS20090803 BarcodeGenerator, which shares this report's logger and carries the newer
 * stylesheet.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class TaxAccountingReport extends ch.dorreno.elm.viewgen.plugins._20051002.TaxAccountingReport {

	public TaxAccountingReport(Logger log) {
		super(log);
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}

	@Override
	protected BarcodeGenerator getGenerator() {
		return new BarcodeGenerator(logger);
	}
}
