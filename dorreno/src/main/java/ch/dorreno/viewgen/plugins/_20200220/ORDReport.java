/*
 * Provides the ORD report for version NS20200220 on top of the barcode report base. It names the
 * report stylesheet under basePath(), and getGenerator supplies an ORDBarcodeGenerator constructed
 * with the ownership right detail barcode stylesheet path.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.plugins.base.BarcodeReport;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.hibernate.cfg.NotYetImplementedException;

/**
 * ORD PDF report. It names the ORD-specific barcode stylesheet, while rendering is blocked.
 */
public class ORDReport extends BarcodeReport {
	
	public ORDReport(Logger log) {
	    super(log);
	    
    }
	
	@Override
	public String getStylesheet() {
		return basePath() + "/reports/ORDReport.xsl";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

	/**
	 * This path is what getGenerator below passes to the ORDBarcodeGenerator constructor.
	 */
	@Override
	protected String getBcdStylesheet() {
		return "xsl/20200220/reports/tax/OwnershipRightDetailBcdTrans.xsl";
	}

	@Override
	protected BarcodeGenerator getGenerator() {

		// ORDBarcodeGenerator's own getBcdStylesheet decides the stylesheet it uses.
		return new ORDBarcodeGenerator(logger, getBcdStylesheet());
	}	
	@SuppressWarnings("unchecked")
	@Override
	protected void xmlDocumentToPDF(ViewgenDocument vd, Hashtable argumentList, OutputStream outputStream) throws IOException, TransformerException {
		// Every PDF request ends here with NotYetImplementedException, whatever document,
		// arguments or stream are passed.
		throw new NotYetImplementedException("Release of ownership right detail is not published yet!");
	}
}
