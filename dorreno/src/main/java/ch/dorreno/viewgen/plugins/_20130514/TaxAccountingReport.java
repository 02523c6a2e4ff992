/*
 * Ties the base tax accounting report to NS20130514. Each getGenerator call builds a new
 * BarcodeGenerator from this report's logger and the barcode stylesheet path that getBcdStylesheet
 * returns.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;

import org.apache.log4j.Logger;

public class TaxAccountingReport
      extends ch.dorreno.viewgen.plugins.base.TaxAccountingReport {

  public TaxAccountingReport(Logger log) {
    super(log);
  }

  @Override
  public Version getSupportedVersion() {
    return Version.NS20130514;
  }

  @Override
  protected BarcodeGenerator getGenerator() {
    return new BarcodeGenerator(logger, getBcdStylesheet());
  }

  @Override
  protected String getBcdStylesheet() {
    return "xsl/20310514/reports/tax/TaxAccountingBcdTrans.xsl";
  }


}
