/*
 * Defines the detailed FAK report for version NS20200220. It points at the detailed XSL stylesheet
 * under basePath() and passes a draft image to the stylesheet as backgroundImage. Its
 * xmlDocumentToPDF always throws NotYetImplementedException, so PDF output stops there.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.hibernate.cfg.NotYetImplementedException;

public class FakDetailedReport extends AbstractReport {

	public FakDetailedReport(Logger log) {
		super(log);
	}
	
	@Override
	public String getStylesheet() {
		return basePath() + "/reports/FakReport-detailed.xsl";
	}
	
	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}
	

	@SuppressWarnings("unchecked")
	@Override
	protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
		// The image is looked up on the classpath; Hashtable rejects null values, so a missing
		// img/draft.png makes put throw NullPointerException.
		xsltArgumentList.put("backgroundImage", this.getClass().getClassLoader().getResource("img/draft.png"));
		return xsltArgumentList;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void xmlDocumentToPDF(ViewgenDocument vd, Hashtable argumentList, OutputStream outputStream) throws IOException, TransformerException {
		throw new NotYetImplementedException("Generation is blocked for ELM v5.0!");
	}
}
