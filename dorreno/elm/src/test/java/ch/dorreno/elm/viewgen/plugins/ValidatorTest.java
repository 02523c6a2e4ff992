package ch.dorreno.elm.viewgen.plugins;

import ch.dorreno.suite.test.ValidatorCases;
import ch.dorreno.elm.viewgen.ViewgenRun;

/**
 * The Validator plugin of the older program on the documents of its three versions.
 */
class ValidatorTest extends ValidatorCases {

	@Override
	protected String run(String... args) throws Exception {
		return ViewgenRun.run(args);
	}

	@Override
	protected String[] samples() {
		return new String[] {"sd-20051002.xml", "sd-20090803.xml", "sd-20130514.xml"};
	}

	@Override
	protected String[] listedNamespace() {
		return new String[] {"http://www.dorreno.ch/schema/sd/20060201/SalaryDeclarationTxAB", "sd-20051002.xml"};
	}
}
