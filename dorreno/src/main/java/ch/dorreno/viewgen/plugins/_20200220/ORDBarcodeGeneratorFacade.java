/*
 * Registers ORD barcode generation under the name ORDBarcode and supplies an ORDBarcodeGenerator
 * built with the tax accounting barcode stylesheet path.
 */
package ch.dorreno.viewgen.plugins._20200220;

public class ORDBarcodeGeneratorFacade extends BarcodeGeneratorFacade {

	@Override
	protected BarcodeGenerator getGenerator() {
		return new ORDBarcodeGenerator(logger, "xsl/20200220/reports/tax/TaxAccountingBcdTrans.xsl");
	}
	
	@Override
	public String getName() {
		return "ORDBarcode";
	}

}
