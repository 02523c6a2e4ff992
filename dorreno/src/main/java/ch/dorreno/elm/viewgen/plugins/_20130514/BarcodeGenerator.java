/*
 * Reuses the 20051002 BarcodeGenerator logic and changes only the stylesheet that getBcdStylesheet
 * returns, pointing it at the xsl/20130514 barcode stylesheet.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import org.apache.log4j.Logger;

public class BarcodeGenerator extends ch.dorreno.elm.viewgen.plugins._20051002.BarcodeGenerator {

	public BarcodeGenerator(Logger loggerParam) {
		super(loggerParam);
	}
	
	protected String getBcdStylesheet() {
		return xslBcd;
	}

	private static final String xslBcd = "xsl/20130514/reports/tax/TaxAccountingBcdTrans.xsl";

}
