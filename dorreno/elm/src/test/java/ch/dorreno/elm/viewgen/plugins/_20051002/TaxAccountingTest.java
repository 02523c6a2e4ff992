/*
 * Runs the Barcode and TaxAccountingReport plugins through Viewgen.main and compares their output
 * with values read from the same sample XML through the TestFiles helpers. The barcode test
 * decodes one written image and checks its key=value lines. The tax test checks the page count and
 * the person's fields in the PDF text.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import static ch.dorreno.suite.test.TestFiles.person;
import static ch.dorreno.suite.test.TestFiles.sample;
import static ch.dorreno.suite.test.TestFiles.text;
import static ch.dorreno.suite.test.TestFiles.payload;
import static ch.dorreno.suite.test.TestFiles.pdfText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorreno.elm.viewgen.ViewgenRun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * Barcode and TaxAccountingReport of the older program, run through Viewgen.main on the shared samples.
 */
class TaxAccountingTest {

	@TempDir
	Path dir;

	@Test
	void barcodeOfOnePersonDecodesToItsCertificate() throws Exception {
		Path out = dir.resolve("out");
		String log = ViewgenRun.run("-x", sample("sd-20051002.xml"), "-p", "Barcode", "-r", "pfx", "-f", "PNG", "-i", "2", "-o", out.toString());
		// Both sides are sorted sets, so the order of the directory listing does not matter, but
		// any missing or extra file fails the test.
		assertEquals(new TreeSet<>(Arrays.asList("pfx_2_0_1_p1.png", "pfx_2_0_1_p2.png", "pfx_2_1_0_p1.png", "pfx_2_1_0_p2.png")),
				new TreeSet<>(Arrays.asList(out.toFile().list())), log);
		Element gerber = person("sd-20051002.xml", 1);
		// "*" matches TaxSalary in any namespace, and only the first match under this person is
		// used.
		Element salary = (Element) gerber.getElementsByTagNameNS("*", "TaxSalary").item(0);
		String text = payload(out.resolve("pfx_2_0_1_p1.png"));
		// The payload must begin with exactly these header lines, in this order, up to "Uid=".
		assertTrue(text.startsWith("SID=000\nSysV=001\nType=TaxSalary\nTaxIndex=1\nHrrc=Brunner Holzbau AG\nZip=3600\nUid="), text);
		assertTrue(text.contains("\nLastname=" + text(gerber, "Lastname", 0) + "\n"), text);
		assertTrue(text.contains("\nNetIncome=" + text(salary, "NetIncome", 0) + "\n"), text);
	}

	@Test
	void taxReportInFrenchHoldsTheSelectedPerson() throws Exception {
		String log = ViewgenRun.run("-x", sample("sd-20090803.xml"), "-p", "TaxAccountingReport", "-l", "ALL_FR", "-s", "1", "-e", "1",
				"-o", dir.toString(), "-t", dir.resolve("tmp").toString());
		// The PDF is expected under the input file's base name in the -o directory.
		Path pdf = dir.resolve("sd-20090803.pdf");
		assertTrue(Files.exists(pdf), log);
		Element zbinden = person("sd-20090803.xml", 0);
		try (PDDocument doc = PDDocument.load(pdf.toFile())) {
			assertEquals(1, doc.getNumberOfPages());
		}
		String text = pdfText(pdf);
		assertTrue(text.contains("Certificat de salaire") && text.contains("Salaire net"), text);
		// Each value is read from the first matching element of person 0, so the check follows
		// whatever the sample holds.
		for (String localName : new String[] {"Lastname", "SV-AS-Number", "NetIncome"})
			assertTrue(text.contains(text(zbinden, localName, 0)), localName + ": " + text);
	}
}
