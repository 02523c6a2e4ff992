/*
 * Reports NS20090803 and overrides getGenerator to return a new NS20090803 BarcodeGenerator
 * sharing the facade's logger, so the newer stylesheet is used.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.shared.basicshared.Version;

public class BarcodeGeneratorFacade extends ch.dorreno.elm.viewgen.plugins._20051002.BarcodeGeneratorFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}

	@Override
	protected BarcodeGenerator getGenerator() {
		return new BarcodeGenerator(logger);
	}

}
