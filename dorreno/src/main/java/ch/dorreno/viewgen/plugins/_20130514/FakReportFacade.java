/*
 * Ties the base FakReportFacade to NS20130514. Each getReport call returns a new FakReport from
 * this package, so the facade and its report declare the same version.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class FakReportFacade extends ch.dorreno.viewgen.plugins.base.FakReportFacade {
    @Override
    public Version getSupportedVersion() {
        return Version.NS20130514;
    }

    @Override
    public AbstractReport getReport(Logger log) {
        return new FakReport(log);
    }
}
