/*
 * Keeps the 20051002 barcode facade but reports NS20130514 and has getGenerator build the 20130514
 * BarcodeGenerator with the inherited logger.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

public class BarcodeGeneratorFacade extends ch.dorreno.elm.viewgen.plugins._20051002.BarcodeGeneratorFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	protected BarcodeGenerator getGenerator() {
		return new BarcodeGenerator(logger);
	}
}
