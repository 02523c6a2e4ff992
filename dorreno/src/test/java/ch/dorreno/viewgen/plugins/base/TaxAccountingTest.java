/*
 * Runs the Barcode and TaxAccountingReport plugins end to end through ViewgenRun.run on the shared
 * samples. Output goes to the JUnit temp folder. The tests then check the files that come out:
 * barcode PNGs decoded with payload, BarcodeImageInfos.xml read as text, or PDFs read through
 * pdfText and PDFBox. Expected values come from the same sample through person and text, so the
 * checks follow the sample's contents rather than copies of them.
 */
package ch.dorreno.viewgen.plugins.base;

import static ch.dorreno.suite.test.TestFiles.person;
import static ch.dorreno.suite.test.TestFiles.sample;
import static ch.dorreno.suite.test.TestFiles.text;
import static ch.dorreno.suite.test.TestFiles.pdfText;
import static ch.dorreno.suite.test.TestFiles.payload;
import static ch.dorreno.suite.test.TestFiles.symbol;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorreno.viewgen.ViewgenRun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.TreeSet;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * Barcode and TaxAccountingReport of the newer program, run through Viewgen.main on the shared samples.
 */
class TaxAccountingTest {

	/**
	 * JUnit injects a new, empty directory for each test method, so the exact file-set comparisons
	 * below see only that test's output.
	 */
	@TempDir
	Path dir;

	@Test
	void barcodeRangeDecodesToTheCertificate() throws Exception {
		// -s 1 -e 2 selects persons 1 to 2, -P sets the file prefix and -F the image format. Both
		// sides are put in TreeSets so the order of dir.list() does not matter. out, the run's
		// output, serves as the failure message.
		String out = ViewgenRun.run("-x", sample("sd-20130514.xml"), "-p", "Barcode", "-P", "pfx", "-F", "PNG", "-s", "1", "-e", "2", "-o", dir.toString());
		// person 1 has a salary, person 2 an annuity and a salary; -e 2 includes person 2
		assertEquals(new TreeSet<>(Arrays.asList("pfx_1_0_1_p1.png", "pfx_1_0_1_p2.png", "pfx_2_0_1_p1.png", "pfx_2_0_1_p2.png",
				"pfx_2_1_0_p1.png", "pfx_2_1_0_p2.png")), new TreeSet<>(Arrays.asList(dir.toFile().list())), out);

		// person counts from zero, so index 1 here is the person the command line calls 2.
		Element gerber = person("sd-20130514.xml", 1);
		Element annuity = (Element) gerber.getElementsByTagNameNS("*", "TaxAnnuity").item(0);
		// payload decodes the text carried by a barcode image; the fields are checked as
		// newline-separated Key=Value lines, in this order.
		String text = payload(dir.resolve("pfx_2_1_0_p1.png"));
		assertTrue(text.contains("Type=TaxAnnuity\nTaxIndex=1\nHrrc=Brunner Holzbau AG\nZip=3600\nUid=CHE-105.862.301\n"), text);
		assertTrue(text.contains("\nLastname=" + text(gerber, "Lastname", 0) + "\n"), text);
		assertTrue(text.contains("\nNetIncome=" + text(annuity, "NetIncome", 0) + "\nRemark=" + text(annuity, "Remark", 0) + "\n"), text);
		// The second part of the certificate decodes to the same text as the first.
		assertEquals(text, payload(dir.resolve("pfx_2_1_0_p2.png")));
	}

	@Test
	void barcodeV5WritesPartsIndexAndContact() throws Exception {
		// Without -P and -F, the file names start with bcd, are built from the person's and
		// certificate's fields, and end in _b01/_b02.
		String out = ViewgenRun.run("-x", sample("sd-20200220.xml"), "-p", "Barcode", "-s", "1", "-e", "1", "-o", dir.toString());
		String base = "bcd_756.1234.5678.97ZbindenRuth1F1970-06-23TaxSalary1";
		assertTrue(Files.exists(dir.resolve(base + "_b02.png")), out);
		String infos = Files.readString(dir.resolve("BarcodeImageInfos.xml"));
		// The endsWith check makes sure the index document was written to its closing tag.
		assertTrue(infos.contains("<Filename id=\"1\">" + base + "_b01.png</Filename>") && infos.endsWith("</BarcodeImageInfo></BarcodeImageInfos>"), infos);
		// a single part comes with an empty second one (part 2 of 2): both are counted, and the first is part 1 of 2
		assertTrue(infos.contains("<Anzahl>2</Anzahl>") && infos.contains("<Filename id=\"2\">" + base + "_b02.png</Filename>"), infos);
		assertEquals(2, symbol(dir.resolve(base + "_b01.png"))[13]);
		String text = payload(dir.resolve(base + "_b01.png"));
		// the salary's own Contact gives the issuer lines
		assertTrue(text.contains("Hrrc=Brunner Holzbau AG\nZip=3601\n") && text.contains("\nContactPerson=Beat Brunner\nContactPostbox=Postfach 118\n"), text);
		// The amount appears with two decimals.
		assertTrue(text.contains("\nNetIncome=68133.00\n"), text);
	}

	@Test
	void taxReportHoldsTheSelectedPersonsCertificatesWithBarcodes() throws Exception {
		// Temp folder given with -t; at the end it is checked for leftover barcode images.
		Path temp = dir.resolve("tmp");
		// -s 2 -e 2 keeps only the second person; the single PDF takes the input file's base name.
		String out = ViewgenRun.run("-x", sample("sd-20130514.xml"), "-p", "TaxAccountingReport", "-s", "2", "-e", "2", "-o", dir.toString(), "-t", temp.toString());
		Path pdf = dir.resolve("sd-20130514.pdf");
		assertTrue(Files.exists(pdf), out);
		Element gerber = person("sd-20130514.xml", 1);
		String text = pdfText(pdf);
		// Each identifying field of the selected person must appear in the PDF text.
		for (String localName : new String[] {"Lastname", "SV-AS-Number", "EmployeeNumber"})
			assertTrue(text.contains(text(gerber, localName, 0)), localName + ": " + text);
		assertTrue(text.contains("Lohnausweis") && text.contains("Rentenbescheinigung") && text.contains("Nettolohn"), text);
		// Indices 0 and 1 take the two NetIncome values of this person, one from each certificate.
		assertTrue(text.contains(text(gerber, "NetIncome", 0)) && text.contains(text(gerber, "NetIncome", 1)), text);
		// The other person's name must be absent, which proves the -s/-e selection.
		assertFalse(text.contains("Zbinden"), text);
		// try-with-resources closes the loaded PDF even when an assertion fails.
		try (PDDocument doc = PDDocument.load(pdf.toFile())) {
			assertEquals(2, doc.getNumberOfPages());
			for (PDPage page : doc.getPages()) {
				int images = 0;
				// Only image XObjects in each page's resources are counted; the check is a lower
				// bound, not an exact count.
				for (org.apache.pdfbox.cos.COSName name : page.getResources().getXObjectNames())
					if (page.getResources().isImageXObject(name))
						images++;
				// signature status, arrow and the two barcode parts
				assertTrue(images >= 3, "images: " + images);
			}
		}
		// the barcode images are removed from the temp dir afterwards
		assertEquals(0, temp.toFile().list((d, n) -> n.startsWith("bcdImage")).length);
	}

	@Test
	void multipleOutputFilesGiveOnePdfPerPersonWithCertificates() throws Exception {
		// -m without -s/-e covers every person. tmp shows up in the listing because -t points
		// inside dir.
		String out = ViewgenRun.run("-x", sample("sd-20130514.xml"), "-p", "TaxAccountingReport", "-m", "-o", dir.toString(), "-t", dir.resolve("tmp").toString());
		// person 3 has no certificate, so there is no file for it
		assertEquals(new TreeSet<>(Arrays.asList("sd-20130514_I1_pers_17.pdf", "sd-20130514_I2_pers_3.pdf", "tmp")),
				new TreeSet<>(Arrays.asList(dir.toFile().list())), out);
		assertTrue(out.contains("No output generated for person 3"), out);
		String text = pdfText(dir.resolve("sd-20130514_I1_pers_17.pdf"));
		// The I1 file holds the first person only (index 0), so the second person's name must not
		// appear.
		assertTrue(text.contains("Zbinden") && text.contains(text(person("sd-20130514.xml", 0), "NetIncome", 0)) && !text.contains("Gerber"), text);
	}

	@Test
	void logFileNameAfterAnOptionalPluginValueIsNotTakenAsIt() throws Exception {
		// -l without a value means all cantons in German; the log file name belongs to --log
		String out = ViewgenRun.run("-x", sample("sd-20130514.xml"), "-p", "TaxAccountingReport", "-s", "2", "-e", "2", "-l",
				"--log", dir.resolve("run.log").toString(), "-o", dir.toString(), "-t", dir.resolve("tmp").toString());
		// If the log file name had been taken as the -l value, the report would not be in German;
		// finding Lohnausweis shows it is.
		assertTrue(pdfText(dir.resolve("sd-20130514.pdf")).contains("Lohnausweis"), out);
	}

	@Test
	void cantonOnlyKeepsThePersonsLivingThereInTheCantonsLanguage() throws Exception {
		// The sample is edited as text: searching from the position of "Gerber" finds the first BE
		// residence canton after that name, and only that one is changed to VD.
		String xml = Files.readString(Paths.get(sample("sd-20130514.xml")));
		String be = "<sd:ResidenceCanton>BE</sd:ResidenceCanton>";
		int gerber = xml.indexOf(be, xml.indexOf("Gerber"));
		Path vd = dir.resolve("vd.xml");
		Files.writeString(vd, xml.substring(0, gerber) + be.replace("BE", "VD") + xml.substring(gerber + be.length()));
		// -C VD keeps only persons living in VD; the PDF is named after the edited copy, vd.pdf.
		String out = ViewgenRun.run("-x", vd.toString(), "-p", "TaxAccountingReport", "-C", "VD", "-o", dir.toString(), "-t", dir.resolve("tmp").toString());
		String text = pdfText(dir.resolve("vd.pdf"));
		// The French title shows that the report language follows the canton.
		assertTrue(text.contains("Gerber") && !text.contains("Zbinden") && text.contains("Certificat de salaire"), out + text);
	}
}
