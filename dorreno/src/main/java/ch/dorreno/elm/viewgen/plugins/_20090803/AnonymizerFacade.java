/*
 * Reuses the NS20051002 anonymizer facade unchanged, only reporting NS20090803 as its supported
 * version.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.shared.basicshared.Version;

public class AnonymizerFacade extends ch.dorreno.elm.viewgen.plugins._20051002.AnonymizerFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}
	
}
