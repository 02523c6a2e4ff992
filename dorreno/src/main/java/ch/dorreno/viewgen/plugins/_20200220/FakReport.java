/*
 * Adapts the base FakReport to version NS20200220. It adds the classpath draft image as the XSLT
 * parameter backgroundImage, and it overrides PDF generation so that it always throws
 * NotYetImplementedException. The stylesheet and all other behaviour come from the base class.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.hibernate.cfg.NotYetImplementedException;

public class FakReport extends ch.dorreno.viewgen.plugins.base.FakReport {

	public FakReport(Logger log) {
		super(log);
	}
	
	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
		// getResource returns null for a missing image, and Hashtable.put then throws
		// NullPointerException.
		xsltArgumentList.put("backgroundImage", this.getClass().getClassLoader().getResource("img/draft.png"));
		return xsltArgumentList;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void xmlDocumentToPDF(ViewgenDocument vd, Hashtable argumentList, OutputStream outputStream) throws IOException, TransformerException {
		throw new NotYetImplementedException("Generation is blocked for ELM v5.0!");
	}
}
