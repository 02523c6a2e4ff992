/*
 * Offers QstResultReport under the name "QstResultReport" for NS20130514 and gives "TaxAtSource"
 * as its test pattern. Each getReport call creates a new report with the logger it is given.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

public class QstResultReportFacade
      extends AbstractReportFacade {

  @Override
  public String getName() {
    return "QstResultReport";
  }

  @Override
  public Version getSupportedVersion() {
    return Version.NS20130514;
  }

  @Override
  protected AbstractReport getReport(Logger log) {
    return new QstResultReport(log);
  }

  @Override
  protected String getTestPattern() {
    return "TaxAtSource";
  }

}
