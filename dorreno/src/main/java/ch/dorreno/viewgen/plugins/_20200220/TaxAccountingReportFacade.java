/*
 * Binds the base tax accounting facade to Version.NS20200220, so that getReport hands out this
 * package's TaxAccountingReport for each call.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

public class TaxAccountingReportFacade extends ch.dorreno.viewgen.plugins.base.TaxAccountingReportFacade {

    @Override
    public Version getSupportedVersion() {
        return Version.NS20200220;
    }

    @Override
    protected AbstractReport getReport(Logger logger) {
        return new TaxAccountingReport(logger);
    }
}
