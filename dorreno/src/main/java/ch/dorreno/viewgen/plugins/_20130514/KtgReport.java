/*
 * Ties the base KtgReport to version NS20130514; the logger is passed straight through and only
 * the supported version is overridden.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class KtgReport extends ch.dorreno.viewgen.plugins.base.KtgReport {
    public KtgReport(Logger log) {
        super(log);
    }

    @Override
    public Version getSupportedVersion() {
        return Version.NS20130514;
    }
}
