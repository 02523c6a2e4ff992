package ch.dorreno.elm.viewgen.plugins._20130514;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorreno.elm.viewgen.ViewgenRun;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * QstReport and QstResultReport of the older program, run through Viewgen.main on the shared samples.
 */
class QstReportTest {

	@TempDir
	Path dir;

	static String sample(String name) throws Exception {
		return Paths.get(QstReportTest.class.getResource("/samples/" + name).toURI()).toString();
	}

	static String pdfText(Path pdf) throws Exception {
		try (PDDocument doc = PDDocument.load(pdf.toFile())) {
			return new PDFTextStripper().getText(doc);
		}
	}

	/** The files written to the output folder, sorted; none if it was not created. */
	String[] outFiles() {
		String[] names = dir.resolve("out").toFile().list();
		if (names == null)
			return new String[0];
		Arrays.sort(names);
		return names;
	}

	/** The command line with the output folder out and the temp folder tmp in the test's folder. */
	String run(String... args) throws Exception {
		String[] all = Arrays.copyOf(args, args.length + 4);
		System.arraycopy(new String[] {"-o", dir.resolve("out").toString(), "-t", dir.resolve("tmp").toString()}, 0, all, args.length, 4);
		return ViewgenRun.run(all);
	}

	@Test
	void onePdfPerInstitutionWithItsPersonsOnly() throws Exception {
		String out = run("-x", sample("sd-20130514-qst.xml"), "-p", "QstReport");
		assertArrayEquals(new String[] {"sd-20130514-qst_QSTBE_BE.pdf", "sd-20130514-qst_QSTFR_FR.pdf"}, outFiles(), out);

		String be = pdfText(dir.resolve("out/sd-20130514-qst_QSTBE_BE.pdf"));
		assertTrue(be.contains("QST-BE-20577") && be.contains("Jovanovic, Dragan") && be.contains("Ferreira, Ana"), be);
		assertFalse(be.contains("Kowalski"), be);
		String fr = pdfText(dir.resolve("out/sd-20130514-qst_QSTFR_FR.pdf"));
		assertTrue(fr.contains("IS-FR-7734") && fr.contains("Kowalski, Piotr") && fr.contains("3’196.00"), fr);
		assertFalse(fr.contains("Jovanovic") || fr.contains("Ferreira"), fr);
	}

	@Test
	void cantonOptionWritesThatCantonOnly() throws Exception {
		String out = run("-x", sample("sd-20130514-qst.xml"), "-p", "QstReport", "-c", "BE");
		assertArrayEquals(new String[] {"sd-20130514-qst_QSTBE_BE.pdf"}, outFiles(), out);
	}

	@Test
	void resultShowsConfirmationsWarningsAndAwaitedCorrections() throws Exception {
		run("-x", sample("result-20130514.xml"), "-p", "QstResultReport", "-l", "IT");
		String text = pdfText(dir.resolve("out/result-20130514.pdf"));
		assertTrue(text.contains("Conferme") && text.contains("Abrechnung 2013 verarbeitet"), text);
		assertTrue(text.contains("Avvertimenti") && text.contains("Kinderzahl fehlt"), text);
		assertTrue(text.contains("Correzione attesa dall’azienda") && text.contains("Tarifcode B1Y passt nicht"), text);
	}
}
