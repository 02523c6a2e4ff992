/*
 * Produces the tax-at-source result report through the stylesheet reports/QstResultReport.xsl and
 * passes two boolean table switches to the XSLT. Before PDF generation it scans the document for
 * persons that have warnings or salaries awaiting correction. That result decides whether the
 * messages-and-warnings table is enabled.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.shared.basicshared.Version;
import ch.dorreno.suite.shared.commons.XmlUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class QstResultReport extends AbstractReport {
	/**
	 * This field changes only in generateAsPdf, and it keeps its last value across calls on the
	 * same instance.
	 */
	private boolean doTableMessagesWarnings = false;
	private boolean doTableConfirmations = true;

	public QstResultReport(Logger logger) {
		super(logger);
	}

	@Override
	public String getStylesheet() {
		return basePath() + "/reports/QstResultReport.xsl";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	@Override
	public void generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo, OutputStream outputStream) throws IOException, TransformerException, ApplicationException {
		// The flag is set before the parent call, so addToArgumentList hands the fresh value to
		// the stylesheet.
		doTableMessagesWarnings = hasMessagesWarnings(vd);
		super.generateAsPdf(vd, reportInfo, outputStream);
	}
	
	/**
	 * Returns true at the first Person that has a Warning node, or that has a TaxAtSourceSalary
	 * with an AwaitCorrectionFromCompany node. A document with no persons gives false.
	 */
	private boolean hasMessagesWarnings(ViewgenDocument vd) {
		List<Node> persList = XmlUtils.getNodesByNodeName(vd.getDOM(), "Person");
		for (Node person : persList) {
			if(XmlUtils.getNodeByNodeName(person, "Warning") != null) {
				return true;
			} else {
				List<Node> tasSalaryList = XmlUtils.getNodesByNodeName(person, "TaxAtSourceSalary");
				for (Node tasSalary : tasSalaryList) {
					if(XmlUtils.getNodeByNodeName(tasSalary, "AwaitCorrectionFromCompany") != null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
		xsltArgumentList.put("doTableConfirmations", doTableConfirmations);
		xsltArgumentList.put("doTableMessagesWarnings", doTableMessagesWarnings);
		return xsltArgumentList;
	}
}
