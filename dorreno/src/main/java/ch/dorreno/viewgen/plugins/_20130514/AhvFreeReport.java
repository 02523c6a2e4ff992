/*
 * Ties the base AhvFreeReport to version NS20130514; the logger goes straight to the base
 * constructor and only the supported version is overridden.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class AhvFreeReport extends ch.dorreno.viewgen.plugins.base.AhvFreeReport {
    public AhvFreeReport(Logger log) {
        super(log);
    }

    @Override
    public Version getSupportedVersion() {
        return Version.NS20130514;
    }
}
