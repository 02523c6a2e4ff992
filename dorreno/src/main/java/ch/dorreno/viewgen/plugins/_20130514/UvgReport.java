/*
 * Ties the base Uvg report to NS20130514 and inherits all of its generation logic unchanged.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;

import org.apache.log4j.Logger;

public class UvgReport
      extends ch.dorreno.viewgen.plugins.base.UvgReport {

  public UvgReport(Logger log) {
    super(log);
  }

  @Override
  public Version getSupportedVersion() {
    return Version.NS20130514;
  }

}
