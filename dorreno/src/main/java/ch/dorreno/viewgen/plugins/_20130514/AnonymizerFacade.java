/*
 * Marks the base AnonymizerFacade as serving version NS20130514; all other behaviour is inherited.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;

@SuppressWarnings("unused")
public class AnonymizerFacade extends ch.dorreno.viewgen.plugins.base.AnonymizerFacade {
    @Override
    public Version getSupportedVersion() {
        return Version.NS20130514;
    }
}
