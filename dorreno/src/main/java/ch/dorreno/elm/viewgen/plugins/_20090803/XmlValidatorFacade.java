/*
 * Reuses the NS20051002 validator plugin; overriding the version also changes the namespace shown
 * in its command-line description.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.shared.basicshared.Version;

public class XmlValidatorFacade extends ch.dorreno.elm.viewgen.plugins._20051002.XmlValidatorFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}

}
