/*
 * Adapts the base tax accounting report to Version.NS20200220 and points it at this version's
 * stylesheet for the BCD transformation.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.hibernate.cfg.NotYetImplementedException;

public class TaxAccountingReport extends ch.dorreno.viewgen.plugins.base.TaxAccountingReport {

    public TaxAccountingReport(Logger logger) {
        super(logger);
    }

    @Override
    public Version getSupportedVersion() {
        return Version.NS20200220;
    }

    @Override
    protected String getBcdStylesheet() {
        // The path is relative and names this version's folder; getGenerator passes it on to each
        // BarcodeGenerator.
        return "xsl/20200220/reports/tax/TaxAccountingBcdTrans.xsl";
    }

    @Override
    protected BarcodeGenerator getGenerator() {
        // Each call creates a new generator with the current logger and the stylesheet above, so
        // no generator state is carried from one call to the next.
        return new BarcodeGenerator(logger, getBcdStylesheet());
    }

    @Override
    public void generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo, OutputStream outputStream) throws IOException, TransformerException, ApplicationException {    //NOSONAR
        // This override throws for any input before the stream is touched, so PDF output through
        // this report always fails.
        throw new NotYetImplementedException("Generation is blocked for ELM v5.0!");
    }
}
