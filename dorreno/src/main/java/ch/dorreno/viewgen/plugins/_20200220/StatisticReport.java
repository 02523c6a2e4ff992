/*
 * Binds the base statistic report to Version.NS20200220 and keeps the rest of its behaviour,
 * except that xmlDocumentToPDF throws NotYetImplementedException on every call.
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

public class StatisticReport extends ch.dorreno.viewgen.plugins.base.StatisticReport {

	public StatisticReport(Logger logger) {
		super(logger);
	}

    @Override
    public Version getSupportedVersion() {
        return Version.NS20200220;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unused"})
	protected void xmlDocumentToPDF(ViewgenDocument vd, Hashtable argumentList, OutputStream outputStream) throws IOException, TransformerException {  //NOSONAR
        // The arguments are never read, so the output stream is left untouched, and any base step
        // that reaches this method ends in the exception.
        throw new NotYetImplementedException("Generation is blocked for ELM v5.0!");
	}
}
