/*
 * Reuses the 20051002 XML validator facade unchanged, apart from declaring support for version
 * 20130514.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

public class XmlValidatorFacade extends ch.dorreno.elm.viewgen.plugins._20051002.XmlValidatorFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

}
