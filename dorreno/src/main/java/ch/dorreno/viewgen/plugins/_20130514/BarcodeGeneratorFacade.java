/*
 * Version NS20130514 facade that builds a new BarcodeGenerator with the inherited logger. It
 * passes the same stylesheet path that getBcdStylesheet returns, explicitly through the
 * two-argument constructor.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;

@SuppressWarnings("unused")
public class BarcodeGeneratorFacade extends ch.dorreno.viewgen.plugins.base.BarcodeGeneratorFacade {
    @Override
    public Version getSupportedVersion() {
        return Version.NS20130514;
    }

    @Override
    protected BarcodeGenerator getGenerator() {
        return new BarcodeGenerator(logger, "xsl/20130514/reports/tax/TaxAccountingBcdTrans.xsl");
    }
}
