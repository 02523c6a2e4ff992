/*
 * Ties the base PlausibilityReportFacade to NS20130514. getReport narrows its return type to this
 * package's PlausibilityReport and creates a new one on each call.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class PlausibilityReportFacade extends ch.dorreno.viewgen.plugins.base.PlausibilityReportFacade {
    @Override
    public Version getSupportedVersion() {
        return Version.NS20130514;
    }

    @Override
    protected PlausibilityReport getReport(Logger log) {
        return new PlausibilityReport(log);
    }
}
