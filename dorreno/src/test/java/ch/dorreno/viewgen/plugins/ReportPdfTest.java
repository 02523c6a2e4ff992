package ch.dorreno.viewgen.plugins;

import static ch.dorreno.suite.test.TestFiles.pdfText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorreno.suite.test.ReportCases;
import ch.dorreno.viewgen.ViewgenRun;

import org.hibernate.cfg.NotYetImplementedException;
import org.junit.jupiter.api.Test;

/**
 * The PDF reports, one report family a test, run through Viewgen.main on the shared samples; the
 * text of each PDF is read back.
 */
class ReportPdfTest extends ReportCases {

	@Override
	protected String program(String... args) throws Exception {
		return ViewgenRun.run(args);
	}

	/**
	 * Asserts the file exists first, so a missing PDF fails with the run's log as message rather
	 * than a load error.
	 */
	String text(String log, String pdf) throws Exception {
		assertTrue(dir.resolve(pdf).toFile().isFile(), log);
		return pdfText(dir.resolve(pdf));
	}

	/** A v4 report: the header and the values of the sample's persons, with totals. */
	String report(String plugin, String... options) throws Exception {
		String[] all = new String[options.length + 2];
		System.arraycopy(options, 0, all, 0, options.length);
		all[options.length] = "-f";
		all[options.length + 1] = plugin + ".pdf";
		String text = text(run("sd-20130514.xml", plugin, all), plugin + ".pdf");
		// Every v4 report must show the company, its UID and the source file name.
		assertTrue(text.contains("Brunner Holzbau AG") && text.contains("CHE-105.862.301") && text.contains("sd-20130514.xml"), text);
		return text;
	}

	@Test
	void ahvReportsInTheGivenLanguage() throws Exception {
		String text = report("AhvReport", "-l", "FR");
		assertTrue(text.contains("Liste des salaires AVS") && text.contains("Zbinden, Ruth"), text);
		assertTrue(text.contains("137\u2019200.00") && text.contains("130\u2019000.00"), text);
		// The free report lists the person absent from the normal AHV list and leaves out the one
		// shown there.
		text = report("AhvFreeReport");
		assertTrue(text.contains("Gerber, Walter") && text.contains("16\u2019800.00") && !text.contains("Zbinden"), text);
	}

	@Test
	void fakReportsPerCanton() throws Exception {
		// Without -f the PDF is named after the input document, here sd-20130514.pdf.
		String text = text(run("sd-20130514.xml", "FakReport"), "sd-20130514.pdf");
		assertTrue(text.contains("Familienausgleichskasse Bern") && text.contains("BE") && text.contains("78\u2019000.00"), text);
		text = report("FakDetailedReport");
		assertTrue(text.contains("Kanton BE") && text.contains("Zbinden, Ruth"), text);
	}

	@Test
	void insuranceListsWithCodeAndTotal() throws Exception {
		assertTrue(report("KtgReport").contains("Krankentaggeld Mittelland"));
		assertTrue(report("UvgReport").contains("Unfallversicherung Gewerbe"));
		String text = report("UvgzReport");
		// The supplementary accident report must show its insurer, the code and the total.
		assertTrue(text.contains("Zusatzversicherung Mittelland") && text.contains("A1") && text.contains("78\u2019000.00"), text);
	}

	@Test
	void docInfoOverview() throws Exception {
		// In Italian the overview must show the person count label, the tax-at-source label and
		// its amount.
		String text = report("DocInfoReport", "-l", "IT");
		assertTrue(text.contains("Numero di persone") && text.contains("Imposta alla fonte") && text.contains("3\u2019224.00"), text);
	}

	@Test
	void statisticReport() throws Exception {
		String text = report("StatisticReport");
		// The statistic report must show the ELM version, a job title and an amount.
		assertTrue(text.contains("ELM-Version 4.0") && text.contains("Bauleiterin") && text.contains("102\u2019000.00"), text);
	}

	@Test
	void proofOfInsuranceAlsoInV5WhereTheOtherReportsAreBlocked() throws Exception {
		// The -w option is passed through; the report must still show the SV number and birth
		// date.
		String text = report("AhvProofOfInsuranceReport", "-w");
		assertTrue(text.contains("756.1234.5678.97") && text.contains("01.08.1991"), text);
		text = text(run("sd-20200220.xml", "AhvProofOfInsuranceReport"), "sd-20200220.pdf");
		assertTrue(text.contains("Brunner Holzbau AG") && text.contains("756.1234.5678.97"), text);
		// AhvReport on the v5 sample throws and must not leave the requested file behind.
		Exception e = assertThrows(NotYetImplementedException.class, () -> run("sd-20200220.xml", "AhvReport", "-f", "v5.pdf"));
		assertEquals("Generation is blocked for ELM v5.0!", e.getMessage());
		assertFalse(dir.resolve("v5.pdf").toFile().exists());
		// ORDReport does not throw; it only logs that the detail is not published.
		String log = run("sd-20200220.xml", "ORDReport", "-f", "ord.pdf");
		assertTrue(log.contains("Release of ownership right detail is not published yet!"), log);
	}
}
