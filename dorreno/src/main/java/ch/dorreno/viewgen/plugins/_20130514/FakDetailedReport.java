/*
 * Report that extends AbstractReport directly rather than the base FakReport. It renders with
 * FakReport-detailed.xsl under basePath()/reports, declares version NS20130514 and does not
 * override addToArgumentList.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.AbstractReport;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class FakDetailedReport extends AbstractReport {
    public FakDetailedReport(Logger log) {
        super(log);
    }
    
    @Override
    public String getStylesheet() {
        return basePath()+"/reports/FakReport-detailed.xsl";
    }

    @Override
    public Version getSupportedVersion() {
        return Version.NS20130514;
    }
}
