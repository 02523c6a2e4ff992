/*
 * Plugs Viewgen.main into the shared PlausibilityAnonymizerCases: run sends each case's arguments
 * through ViewgenRun, and samples names the three documents to check.
 */
package ch.dorreno.elm.viewgen.plugins;

import ch.dorreno.suite.test.PlausibilityAnonymizerCases;
import ch.dorreno.elm.viewgen.ViewgenRun;

/**
 * PlausibilityReport and Anonymizer of the older program through Viewgen.main.
 */
class PlausibilityAnonymizerTest extends PlausibilityAnonymizerCases {

	@Override
	protected String run(String... args) throws Exception {
		return ViewgenRun.run(args);
	}

	@Override
	protected String[] samples() {
		return new String[] {"sd-20051002.xml", "sd-20090803.xml", "sd-20130514.xml"};
	}
}
