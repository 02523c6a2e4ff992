/*
 * Reuses the 20051002 anonymizer facade, changing only its supported version to NS20130514.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

public class AnonymizerFacade extends ch.dorreno.elm.viewgen.plugins._20051002.AnonymizerFacade {

	public Version getSupportedVersion() {
		return Version.NS20130514;
	}	
}
