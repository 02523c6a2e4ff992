/*
 * Reuses the base XML validator facade and changes only the supported version, which becomes
 * NS20130514.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;

public class XmlValidatorFacade
      extends ch.dorreno.viewgen.plugins.base.XmlValidatorFacade {

  @Override
  public Version getSupportedVersion() {
    return Version.NS20130514;
  }

}
