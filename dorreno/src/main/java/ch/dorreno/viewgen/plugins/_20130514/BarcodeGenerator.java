/*
 * Barcode generator whose getBcdStylesheet names the tax accounting transform under xsl/20130514.
 * Both constructors forward to the base class; the second also passes an explicit stylesheet path.
 */
package ch.dorreno.viewgen.plugins._20130514;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class BarcodeGenerator extends ch.dorreno.viewgen.plugins.base.BarcodeGenerator {

    public BarcodeGenerator(Logger logger) {
        super(logger);
    }

    public BarcodeGenerator(Logger logger, String xslBcd) {
        super(logger, xslBcd);
    }

    @Override
	protected String getBcdStylesheet() {
        return "xsl/20130514/reports/tax/TaxAccountingBcdTrans.xsl";
    }
}
