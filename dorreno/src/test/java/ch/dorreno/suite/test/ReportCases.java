package ch.dorreno.suite.test;

import static ch.dorreno.suite.test.PlausibilityAnonymizerCases.all;
import static ch.dorreno.suite.test.PlausibilityAnonymizerCases.read;
import static ch.dorreno.suite.test.TestFiles.pdfText;
import static ch.dorreno.suite.test.TestFiles.sample;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PDF report cases that both programs share; each program's ReportPdfTest names its program and
 * adds its own report families.
 */
public abstract class ReportCases {

	@TempDir
	protected Path dir;

	/** Runs the program (TestFiles.logged) and returns its output. */
	protected abstract String program(String... args) throws Exception;

	/** Runs the plugin on the sample with -t and -o in the temp dir and the further options, and returns the log. */
	protected String run(String sample, String plugin, String... options) throws Exception {
		String[] base = {"-x", sample(sample), "-p", plugin, "-t", dir.toString(), "-o", dir.toString()};
		String[] args = new String[base.length + options.length];
		System.arraycopy(base, 0, args, 0, base.length);
		System.arraycopy(options, 0, args, base.length, options.length);
		return program(args);
	}

	@Test
	void documentWithoutTheReportsDataWritesNothing() throws Exception {
		String log = run("sd-20130514-qst.xml", "KtgReport");
		assertTrue(log.contains("does not contain any data for KtgReport"), log);
		assertFalse(dir.resolve("sd-20130514-qst.pdf").toFile().exists());
	}

	@Test
	void anonymizeOptionRemovesThePersonNamesAndKeepsTheTotals() throws Exception {
		run("sd-20130514.xml", "AhvReport", "-f", "plain.pdf");
		run("sd-20130514.xml", "AhvReport", "-f", "anonymized.pdf", "-a");
		String plain = pdfText(dir.resolve("plain.pdf"));
		String anonymized = pdfText(dir.resolve("anonymized.pdf"));
		for (String name : all("<sd:(?:Lastname|Firstname)>([^<]*)<", read(Paths.get(sample("sd-20130514.xml"))))) {
			assertTrue(plain.contains(name), name + " not in " + plain);
			assertFalse(anonymized.contains(name), name + " in " + anonymized);
		}
		List<String> totals = all("(Total.*)", plain);
		assertFalse(totals.isEmpty(), plain);
		assertEquals(totals, all("(Total.*)", anonymized));
	}
}
