/*
 * Adapts the base AHV report to version NS20200220. It adds a draft background image URL to the
 * XSLT arguments, but xmlDocumentToPDF always throws NotYetImplementedException, so this override
 * yields no PDF.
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

public class AhvReport extends ch.dorreno.viewgen.plugins.base.AhvReport {

	public AhvReport(Logger log) {
		super(log);
	}
	
	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

	@Override
	protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
		// getResource returns null when img/draft.png is not on the classpath, and Hashtable.put
		// rejects a null value with a NullPointerException.
		xsltArgumentList.put("backgroundImage", getClass().getClassLoader().getResource("img/draft.png"));
		return xsltArgumentList;
	}

	@Override
	protected void xmlDocumentToPDF(ViewgenDocument vd, Hashtable argumentList, OutputStream outputStream) throws IOException, TransformerException {
		throw new NotYetImplementedException("Generation is blocked for ELM v5.0!");
	}		
	
}
