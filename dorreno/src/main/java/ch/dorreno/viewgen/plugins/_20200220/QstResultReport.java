/*
 * Produces the tax-at-source result report from QstResultReport.xsl for Version.NS20200220. Before
 * delegating PDF generation, generateAsPdf scans the document and stores in
 * doTableMessagesWarnings whether any warning or pending correction exists. addToArgumentList then
 * passes both table flags and the draft background image as stylesheet arguments. xmlDocumentToPDF
 * throws on every call.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.hibernate.cfg.NotYetImplementedException;
import org.w3c.dom.Node;

public class QstResultReport extends AbstractReport {
	
	/**
	 * Only generateAsPdf sets this, so a reused instance keeps the value from its last PDF call,
	 * and until then it is false.
	 */
	private boolean doTableMessagesWarnings = false;
	/**
	 * Nothing in this class changes it, so the confirmations table argument is always true.
	 */
	private boolean doTableConfirmations = true;


	public QstResultReport(Logger log) {
		super(log);
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/QstResultReport.xsl";
	}
	
	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}
	
	@Override
	public void generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo, OutputStream outputStream) throws IOException, TransformerException, ApplicationException {
		doTableMessagesWarnings = hasMessagesWarnings(vd);
		super.generateAsPdf(vd, reportInfo, outputStream);
	}

	/**
	 * Returns true on the first Person that has a Warning, or that has a TaxAtSourceSalary
	 * containing AwaitCorrectionFromCompany; a document with no Person nodes gives false.
	 */
	private boolean hasMessagesWarnings(ViewgenDocument vd) {
    	List<Node> persons = XmlUtils.getNodesByNodeName(vd.getDOM(), "Person");	
		for (Node person : persons) {
			if (null != XmlUtils.getNodeByNodeName(person, "Warning")) {
				return true;
			}
			List<Node> tasSalaries = XmlUtils.getNodesByNodeName(person, "TaxAtSourceSalary");
			for (Node tasSalary : tasSalaries) {
				if (null != XmlUtils.getNodeByNodeName(tasSalary, "AwaitCorrectionFromCompany")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
		xsltArgumentList.put("doTableConfirmations", doTableConfirmations);
		xsltArgumentList.put("doTableMessagesWarnings", doTableMessagesWarnings);
        // getResource returns null when the image is not on the classpath, and that null is what
        // gets stored.
        xsltArgumentList.put("backgroundImage", this.getClass().getClassLoader().getResource("img/draft.png"));
		return xsltArgumentList;
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unused" })
	protected void xmlDocumentToPDF(ViewgenDocument vd, Hashtable argumentList, OutputStream outputStream) throws IOException, TransformerException {   //NOSONAR
        // Every call throws, whatever the arguments, and nothing is written to the stream.
        throw new NotYetImplementedException("Generation is blocked for ELM v5.0!");
    }
}
