/*
 * Keeps the 20051002 DocViewFacade behaviour, reporting NS20130514 and having getInstance create
 * the 20130514 DocView with its newer stylesheet and schema.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.shared.basicshared.Version;

public class DocViewFacade extends ch.dorreno.elm.viewgen.plugins._20051002.DocViewFacade {

	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	protected ch.dorreno.elm.viewgen.plugins._20051002.DocView getInstance() {
		return new DocView();
	}

}
