/*
 * Marks the base DocViewFacade as serving NS20130514. getInstance returns a new DocView from this
 * package on each call, which brings in that version's stylesheet and schema.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;

@SuppressWarnings("unused")
public class DocViewFacade extends ch.dorreno.viewgen.plugins.base.DocViewFacade {
    @Override
    public Version getSupportedVersion() {
        return Version.NS20130514;
    }

    @Override
    protected ch.dorreno.viewgen.plugins.base.DocView getInstance() {
        return new DocView();
    }
}
