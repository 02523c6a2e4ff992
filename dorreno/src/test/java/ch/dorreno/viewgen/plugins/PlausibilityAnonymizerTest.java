/*
 * Binds the shared plausibility and anonymizer cases to Viewgen.main, with the v5 sample listed
 * first.
 */
package ch.dorreno.viewgen.plugins;

import ch.dorreno.suite.test.PlausibilityAnonymizerCases;
import ch.dorreno.viewgen.ViewgenRun;

/**
 * PlausibilityReport and Anonymizer of the newer program through Viewgen.main.
 */
class PlausibilityAnonymizerTest extends PlausibilityAnonymizerCases {

	@Override
	protected String run(String... args) throws Exception {
		return ViewgenRun.run(args);
	}

	@Override
	protected String[] samples() {
		// The first sample is the one the notification case edits, so here it runs on the 20200220
		// document.
		return new String[] {"sd-20200220.xml", "sd-20130514.xml"};
	}
}
