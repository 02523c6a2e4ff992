package ch.dorreno.suite.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.w3c.dom.Element;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;

/**
 * What the tests of both programs share (the older program's module compiles this package from here):
 * running a program, the sample documents, and reading the PDFs and barcode images that the programs write.
 */
public class TestFiles {

	/** A program's main method. */
	public interface Main {
		void main(String[] args) throws Exception;
	}

	/**
	 * Runs the program in-process with its output logged at INFO to a temporary file.
	 *
	 * @param args the command line, without --log and -L
	 * @return everything the run logged
	 */
	public static String logged(Main main, String... args) throws Exception {
		File log = File.createTempFile("viewgen", ".log");
		try {
			// --log goes first: help and version end the argument scan where they stand.
			String[] all = new String[args.length + 4];
			all[0] = "--log";
			all[1] = log.getPath();
			all[2] = "-L";
			all[3] = "INFO";
			System.arraycopy(args, 0, all, 4, args.length);
			main.main(all);
			return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		} finally {
			log.delete();
		}
	}

	/** The path of a shared sample document (src/test/resources/samples). */
	public static String sample(String name) throws Exception {
		return Paths.get(TestFiles.class.getResource("/samples/" + name).toURI()).toString();
	}

	/** The n-th (0-based) Person element of a sample. */
	public static Element person(String sample, int n) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return (Element) f.newDocumentBuilder().parse(new File(sample(sample))).getElementsByTagNameNS("*", "Person").item(n);
	}

	/** The text of the n-th (0-based) element of that local name under the given element. */
	public static String text(Element parent, String localName, int n) {
		return parent.getElementsByTagNameNS("*", localName).item(n).getTextContent();
	}

	public static String pdfText(Path pdf) throws Exception {
		try (PDDocument doc = PDDocument.load(pdf.toFile())) {
			return new PDFTextStripper().getText(doc);
		}
	}

	/** Decodes the PDF417 image: the symbol header and its data. */
	public static byte[] symbol(Path png) throws Exception {
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(png.toFile()))));
		return new PDF417Reader().decode(bitmap, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE))
				.getText().getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Decodes the PDF417 image and returns the text of the zip entry txab after the symbol header. */
	public static String payload(Path png) throws Exception {
		byte[] raw = symbol(png);
		int i = 0;
		while (!(raw[i] == 'P' && raw[i + 1] == 'K' && raw[i + 2] == 3 && raw[i + 3] == 4))
			i++;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(raw, i, raw.length - i))) {
			assertEquals("txab", zip.getNextEntry().getName());
			return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
