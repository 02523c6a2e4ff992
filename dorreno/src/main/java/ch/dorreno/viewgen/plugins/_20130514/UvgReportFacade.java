/*
 * Facade for the base Uvg report that reports NS20130514 and creates a new UvgReport from this
 * package on every getReport call.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

public class UvgReportFacade
      extends ch.dorreno.viewgen.plugins.base.UvgReportFacade {

  @Override
  public Version getSupportedVersion() {
    return Version.NS20130514;
  }

  @Override
  public AbstractReport getReport(Logger log) {
    return new UvgReport(log);
  }

}
