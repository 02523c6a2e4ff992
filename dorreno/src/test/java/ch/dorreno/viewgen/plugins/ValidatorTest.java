package ch.dorreno.viewgen.plugins;

import ch.dorreno.suite.test.ValidatorCases;
import ch.dorreno.viewgen.ViewgenRun;

/**
 * The Validator plugin of the newer program on the documents of both its versions.
 */
class ValidatorTest extends ValidatorCases {

	@Override
	protected String run(String... args) throws Exception {
		return ViewgenRun.run(args);
	}

	@Override
	protected String[] samples() {
		return new String[] {"sd-20130514.xml", "sd-20200220.xml", "result-20130514.xml"};
	}

	@Override
	protected String[] listedNamespace() {
		return new String[] {"http://www.dorreno.ch/schema/common/20200220/Common", "sd-20200220.xml"};
	}
}
