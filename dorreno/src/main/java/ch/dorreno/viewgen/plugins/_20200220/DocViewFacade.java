/*
 * Binds the document view plugin to NS20200220, and getInstance returns a new DocView of this
 * version on every call.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;

public class DocViewFacade extends ch.dorreno.viewgen.plugins.base.DocViewFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

	@Override
	protected ch.dorreno.viewgen.plugins.base.DocView getInstance() {
		return new DocView();
	}
}
