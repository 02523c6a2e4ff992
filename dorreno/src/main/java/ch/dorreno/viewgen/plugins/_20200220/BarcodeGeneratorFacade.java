/*
 * Supplies the NS20200220 barcode generator; each getGenerator call builds a new one from the
 * facade's logger and this version's tax-accounting barcode stylesheet path.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;

public class BarcodeGeneratorFacade extends ch.dorreno.viewgen.plugins.base.BarcodeGeneratorFacade {
	public BarcodeGeneratorFacade() {
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

	@Override
	protected BarcodeGenerator getGenerator() {
		return new BarcodeGenerator(logger, "xsl/20200220/reports/tax/TaxAccountingBcdTrans.xsl");
	}

}
