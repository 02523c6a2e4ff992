/*
 * Keeps the inherited NS20051002 barcode generator and only swaps the stylesheet returned by
 * getBcdStylesheet for the 20090803 TaxAccountingBcdTrans.xsl path.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import org.apache.log4j.Logger;

public class BarcodeGenerator extends ch.dorreno.elm.viewgen.plugins._20051002.BarcodeGenerator {

	public BarcodeGenerator(Logger logger) {
		super(logger);
	}

	private static final String xslBcd = "xsl/20090803/reports/tax/TaxAccountingBcdTrans.xsl";

	@Override
	protected String getBcdStylesheet() {
		return xslBcd;
	}
}
