/*
 * Runs the shared QST cases through Viewgen.main and adds two cases of its own: a French result
 * report with nothing to list, and the refusal to generate for the v5 sample.
 */
package ch.dorreno.viewgen.plugins;

import static ch.dorreno.suite.test.TestFiles.pdfText;
import static ch.dorreno.suite.test.TestFiles.sample;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorreno.suite.test.QstCases;
import ch.dorreno.viewgen.ViewgenRun;

import org.hibernate.cfg.NotYetImplementedException;
import org.junit.jupiter.api.Test;

/**
 * QstReport and QstResultReport of the newer program, run through Viewgen.main on the shared samples.
 */
class QstReportTest extends QstCases {

	@Override
	protected String runProgram(String... args) throws Exception {
		return ViewgenRun.run(args);
	}

	/**
	 * The -l fr option switches the texts to French; the declaration sample has no confirmations,
	 * warnings or corrections, so only the empty-case sentences can appear.
	 */
	@Test
	void resultWithoutWarningsOrCorrectionsSaysSo() throws Exception {
		// a declaration carries neither Warning nor AwaitCorrectionFromCompany: doTableMessagesWarnings is false
		run("-x", sample("sd-20130514-qst.xml"), "-p", "QstResultReport", "-l", "fr");
		String text = pdfText(dir.resolve("out/sd-20130514-qst.pdf"));
		assertTrue(text.contains("Aucune confirmation.") && text.contains("Aucun message ni avertissement."), text);
	}

	/**
	 * Both QST plugins must throw for the 20200220 sample before writing anything; outFiles
	 * returns an empty array when the out folder was never created.
	 */
	@Test
	void version5IsBlocked() throws Exception {
		for (String plugin : new String[] {"QstReport", "QstResultReport"}) {
			NotYetImplementedException e = assertThrows(NotYetImplementedException.class,
					() -> run("-x", sample("sd-20200220.xml"), "-p", plugin));
			assertEquals("Generation is blocked for ELM v5.0!", e.getMessage());
		}
		assertEquals(0, outFiles().length);
	}
}
