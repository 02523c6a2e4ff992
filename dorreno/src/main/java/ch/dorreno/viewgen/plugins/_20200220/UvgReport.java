/*
 * Binds the base Uvg report to Version.NS20200220 and adds the draft background image to the
 * stylesheet arguments. xmlDocumentToPDF throws NotYetImplementedException on every call.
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

public class UvgReport extends ch.dorreno.viewgen.plugins.base.UvgReport {

	public UvgReport(Logger logger) {
		super(logger);
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
		// The map passed in is changed in place and also returned. When img/draft.png is not on
		// the classpath, the stored value is null.
		xsltArgumentList.put("backgroundImage", this.getClass().getClassLoader().getResource("img/draft.png"));
		return xsltArgumentList;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unused" })
	protected void xmlDocumentToPDF(ViewgenDocument vd, Hashtable argumentList, OutputStream outputStream) throws IOException, TransformerException { //NOSONAR
		throw new NotYetImplementedException("Generation is blocked for ELM v5.0!");
	}

}
