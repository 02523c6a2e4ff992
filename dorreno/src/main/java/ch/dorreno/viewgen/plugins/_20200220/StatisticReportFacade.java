/*
 * Ties the base statistic facade to Version.NS20200220, so that getReport returns this package's
 * StatisticReport instead of the base one.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

public class StatisticReportFacade extends ch.dorreno.viewgen.plugins.base.StatisticReportFacade {

    @Override
    public Version getSupportedVersion() {
        return Version.NS20200220;
    }


    @Override
    public AbstractReport getReport(Logger logger) {
        return new StatisticReport(logger);
    }
}
