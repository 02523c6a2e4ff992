package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;

/**
 * Reuses the base XML validator facade unchanged and only declares Version.NS20200220 as
 * supported.
 */
public class XmlValidatorFacade extends ch.dorreno.viewgen.plugins.base.XmlValidatorFacade {

    @Override
    public Version getSupportedVersion() {
        return Version.NS20200220;
    }
}
