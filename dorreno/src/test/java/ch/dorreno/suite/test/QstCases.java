package ch.dorreno.suite.test;

import static ch.dorreno.suite.test.TestFiles.sample;
import static ch.dorreno.suite.test.TestFiles.pdfText;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * QstReport and QstResultReport of a program (version 20130514) on the shared samples; each program's
 * QstReportTest names its program.
 */
public abstract class QstCases {

	@TempDir
	protected Path dir;

	/** Runs the program (TestFiles.logged) and returns its output. */
	protected abstract String runProgram(String... args) throws Exception;

	/** The files written to the output folder, sorted; none if it was not created. */
	protected String[] outFiles() {
		String[] names = dir.resolve("out").toFile().list();
		if (names == null)
			return new String[0];
		Arrays.sort(names);
		return names;
	}

	/** The command line with the output folder out and the temp folder tmp in the test's folder. */
	protected String run(String... args) throws Exception {
		String[] all = Arrays.copyOf(args, args.length + 4);
		System.arraycopy(new String[] {"-o", dir.resolve("out").toString(), "-t", dir.resolve("tmp").toString()}, 0, all, args.length, 4);
		return runProgram(all);
	}

	@Test
	void onePdfPerInstitutionWithItsPersonsOnly() throws Exception {
		String out = run("-x", sample("sd-20130514-qst.xml"), "-p", "QstReport");
		assertArrayEquals(new String[] {"sd-20130514-qst_QSTBE_BE.pdf", "sd-20130514-qst_QSTFR_FR.pdf"}, outFiles(), out);

		String be = pdfText(dir.resolve("out/sd-20130514-qst_QSTBE_BE.pdf"));
		assertTrue(be.contains("Kanton BE") && be.contains("QST-BE-20577"), be);
		assertTrue(be.contains("Jovanovic, Dragan") && be.contains("Ferreira, Ana") && !be.contains("Kowalski"), be);
		assertTrue(be.contains("Total (Personen: 2)") && be.contains("5’725.00"), be);

		String fr = pdfText(dir.resolve("out/sd-20130514-qst_QSTFR_FR.pdf"));
		assertTrue(fr.contains("Kanton FR") && fr.contains("IS-FR-7734") && fr.contains("Kowalski, Piotr"), fr);
		assertFalse(fr.contains("Jovanovic") || fr.contains("Ferreira") || fr.contains("QST-BE"), fr);
	}

	@Test
	void cantonOptionWritesThatCantonOnly() throws Exception {
		String out = run("-x", sample("sd-20130514-qst.xml"), "-p", "QstReport", "-c", "FR");
		assertArrayEquals(new String[] {"sd-20130514-qst_QSTFR_FR.pdf"}, outFiles(), out);
	}

	@Test
	void resultShowsConfirmationsWarningsAndAwaitedCorrections() throws Exception {
		run("-x", sample("result-20130514.xml"), "-p", "QstResultReport");
		String text = pdfText(dir.resolve("out/result-20130514.pdf"));
		assertTrue(text.contains("Bestätigungen") && text.contains("Abrechnung 2013 verarbeitet"), text);
		assertTrue(text.contains("W-112") && text.contains("Kinderzahl fehlt"), text);
		assertTrue(text.contains("Korrektur durch die Firma erwartet") && text.contains("Tarifcode B1Y passt nicht"), text);
	}
}
