/*
 * Ties the base anonymizer plugin to version NS20200220; everything else is inherited.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;

public class AnonymizerFacade extends ch.dorreno.viewgen.plugins.base.AnonymizerFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

}
