/*
 * Reports NS20090803 and overrides getInstance, so the inherited facade works with a new
 * NS20090803 DocView carrying the newer stylesheet and schema.
 */
package ch.dorreno.elm.viewgen.plugins._20090803;

import ch.dorreno.shared.basicshared.Version;

public class DocViewFacade extends ch.dorreno.elm.viewgen.plugins._20051002.DocViewFacade {

	@Override
	public Version getSupportedVersion() {
		return Version.NS20090803;
	}

	@Override
	protected ch.dorreno.elm.viewgen.plugins._20051002.DocView getInstance() {
		return new DocView();
	}
	
}
