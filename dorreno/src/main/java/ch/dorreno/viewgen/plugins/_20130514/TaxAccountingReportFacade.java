/*
 * Facade for the base tax accounting report that reports NS20130514 and creates a new
 * TaxAccountingReport from this package for each logger.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

public class TaxAccountingReportFacade
      extends ch.dorreno.viewgen.plugins.base.TaxAccountingReportFacade {

  @Override
  public Version getSupportedVersion() {
    return Version.NS20130514;
  }

  @Override
  protected AbstractReport getReport(Logger log) {
    return new TaxAccountingReport(log);
  }

}
