package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.ViewgenRun;
import ch.dorreno.suite.test.QstCases;

/**
 * QstReport and QstResultReport of the older program, run through Viewgen.main on the shared samples.
 */
class QstReportTest extends QstCases {

	@Override
	protected String runProgram(String... args) throws Exception {
		return ViewgenRun.run(args);
	}
}
