package ch.dorreno.elm.viewgen.plugins._20051002;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorreno.elm.viewgen.Viewgen;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;

/**
 * Barcode and TaxAccountingReport of the older program, run through Viewgen.main on the shared samples.
 */
class TaxAccountingTest {

	@TempDir
	Path dir;

	private String run(String... args) throws Exception {
		Path log = dir.resolve("viewgen.log");
		String[] all = new String[args.length + 4];
		all[0] = "--log";
		all[1] = log.toString();
		all[2] = "-L";
		all[3] = "INFO";
		System.arraycopy(args, 0, all, 4, args.length);
		Viewgen.main(all);
		return new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
	}

	static String sample(String name) throws Exception {
		return Paths.get(TaxAccountingTest.class.getResource("/samples/" + name).toURI()).toString();
	}

	static Element person(String sample, int n) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return (Element) f.newDocumentBuilder().parse(new File(sample(sample))).getElementsByTagNameNS("*", "Person").item(n);
	}

	static String text(Element parent, String localName, int n) {
		return parent.getElementsByTagNameNS("*", localName).item(n).getTextContent();
	}

	/** Decodes the PDF417 image and returns the text of the zip entry txab after the symbol header. */
	static String payload(Path png) throws Exception {
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(png.toFile()))));
		byte[] raw = new PDF417Reader().decode(bitmap, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE))
				.getText().getBytes(StandardCharsets.ISO_8859_1);
		int i = 0;
		while (!(raw[i] == 'P' && raw[i + 1] == 'K' && raw[i + 2] == 3 && raw[i + 3] == 4))
			i++;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(raw, i, raw.length - i))) {
			assertEquals("txab", zip.getNextEntry().getName());
			return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void barcodeOfOnePersonDecodesToItsCertificate() throws Exception {
		Path out = dir.resolve("out");
		String log = run("-x", sample("sd-20051002.xml"), "-p", "Barcode", "-r", "pfx", "-f", "PNG", "-i", "2", "-o", out.toString());
		assertEquals(new TreeSet<>(Arrays.asList("pfx_2_0_1_p1.png", "pfx_2_0_1_p2.png", "pfx_2_1_0_p1.png", "pfx_2_1_0_p2.png")),
				new TreeSet<>(Arrays.asList(out.toFile().list())), log);
		Element gerber = person("sd-20051002.xml", 1);
		Element salary = (Element) gerber.getElementsByTagNameNS("*", "TaxSalary").item(0);
		String text = payload(out.resolve("pfx_2_0_1_p1.png"));
		assertTrue(text.startsWith("SID=000\nSysV=001\nType=TaxSalary\nTaxIndex=1\nHrrc=Brunner Holzbau AG\nZip=3600\nUid="), text);
		assertTrue(text.contains("\nLastname=" + text(gerber, "Lastname", 0) + "\n"), text);
		assertTrue(text.contains("\nNetIncome=" + text(salary, "NetIncome", 0) + "\n"), text);
	}

	@Test
	void taxReportInFrenchHoldsTheSelectedPerson() throws Exception {
		String log = run("-x", sample("sd-20090803.xml"), "-p", "TaxAccountingReport", "-l", "ALL_FR", "-s", "1", "-e", "1",
				"-o", dir.toString(), "-t", dir.resolve("tmp").toString());
		Path pdf = dir.resolve("sd-20090803.pdf");
		assertTrue(Files.exists(pdf), log);
		Element zbinden = person("sd-20090803.xml", 0);
		try (PDDocument doc = PDDocument.load(pdf.toFile())) {
			assertEquals(1, doc.getNumberOfPages());
			String text = new PDFTextStripper().getText(doc);
			assertTrue(text.contains("Certificat de salaire") && text.contains("Salaire net"), text);
			for (String localName : new String[] {"Lastname", "SV-AS-Number", "NetIncome"})
				assertTrue(text.contains(text(zbinden, localName, 0)), localName + ": " + text);
		}
	}
}
