/*
 * Generates each PDF report through Viewgen.main and reads its text back. report adds "-f
 * <plugin>.pdf" to the given options and runs the sample through the inherited run. It then
 * asserts the file exists in dir and checks the company name and the sample name before returning
 * the text. Each test then looks for the titles, names and amounts of one report family.
 */
package ch.dorreno.elm.viewgen.plugins;

import static ch.dorreno.suite.test.TestFiles.pdfText;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorreno.suite.test.ReportCases;
import ch.dorreno.elm.viewgen.ViewgenRun;

import org.junit.jupiter.api.Test;

/**
 * The PDF reports of the older program, one report family a test, on the samples of 20051002,
 * 20090803 and 20130514, run through Viewgen.main; the text of each PDF is read back.
 */
class ReportPdfTest extends ReportCases {

	@Override
	protected String program(String... args) throws Exception {
		return ViewgenRun.run(args);
	}

	/** The text of the report's PDF, written under the plugin's name; the company header is checked. */
	String report(String sample, String plugin, String... options) throws Exception {
		// The caller's options come first and "-f" with the file name comes last. Main lists none
		// of them as its own options, so it hands all of them to the plugin.
		String[] all = new String[options.length + 2];
		System.arraycopy(options, 0, all, 0, options.length);
		all[options.length] = "-f";
		all[options.length + 1] = plugin + ".pdf";
		String log = run(sample, plugin, all);
		// The run's log is the assertion message, so a missing PDF shows why the run failed.
		assertTrue(dir.resolve(plugin + ".pdf").toFile().isFile(), log);
		String text = pdfText(dir.resolve(plugin + ".pdf"));
		assertTrue(text.contains("Brunner Holzbau AG") && text.contains(sample), text);
		return text;
	}

	@Test
	void ahvReportsOfVersion20051002() throws Exception {
		String text = report("sd-20051002.xml", "AhvReport", "-l", "IT", "-w");
		assertTrue(text.contains("Elenco dei salari AVS") && text.contains("CH-035.3.012.345-6"), text);
		// Amounts are expected with U+2019 as the thousands separator, as in 85’200.00.
		assertTrue(text.contains("123.70.415.112") && text.contains("Zbinden, Ruth") && text.contains("85\u2019200.00"), text);
		text = report("sd-20051002.xml", "AhvFreeReport");
		assertTrue(text.contains("Gerber, Walter") && !text.contains("Zbinden"), text);
	}

	@Test
	void fakReportsOfVersion20090803() throws Exception {
		String text = report("sd-20090803.xml", "FakReport", "-l", "FR");
		assertTrue(text.contains("Liste des salaires CAF par canton") && text.contains("Familienausgleichskasse Bern"), text);
		text = report("sd-20090803.xml", "FakDetailedReport");
		assertTrue(text.contains("Kanton BE") && text.contains("Zbinden, Ruth") && text.contains("78\u2019000.00"), text);
	}

	@Test
	void insuranceLists() throws Exception {
		assertTrue(report("sd-20051002.xml", "KtgReport").contains("Krankentaggeld Mittelland"));
		assertTrue(report("sd-20090803.xml", "UvgReport").contains("Unfallversicherung Gewerbe"));
		String text = report("sd-20130514.xml", "UvgzReport");
		assertTrue(text.contains("Zusatzversicherung Mittelland") && text.contains("78\u2019000.00"), text);
	}

	@Test
	void docInfoOverview() throws Exception {
		String text = report("sd-20090803.xml", "DocInfoReport");
		assertTrue(text.contains("20090803") && text.contains("Anzahl Personen") && text.contains("Statistik"), text);
	}

	@Test
	void statisticReportOfVersion20090803() throws Exception {
		String text = report("sd-20090803.xml", "StatisticReport");
		// "StatisticReport" lacks the "s" of the name that main remaps to DocInfoReport, so this
		// run reaches its own plugin.
		assertTrue(text.contains("ELM-Version 3.0") && text.contains("Bauleiterin") && text.contains("102\u2019000.00"), text);
	}

	@Test
	void proofOfInsurance() throws Exception {
		String text = report("sd-20130514.xml", "AhvProofOfInsuranceReport");
		assertTrue(text.contains("756.1234.5678.97") && text.contains("Ausgleichskasse Gewerbe"), text);
	}
}
