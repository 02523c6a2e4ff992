package ch.dorreno.suite.test;

import static ch.dorreno.suite.test.TestFiles.sample;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Validator plugin of a program on the documents of its versions, valid and broken; each program's
 * ValidatorTest names its program and versions.
 */
public abstract class ValidatorCases {

	@TempDir
	Path dir;

	/** Runs the program (TestFiles.logged) and returns its output. */
	protected abstract String run(String... args) throws Exception;

	/** The samples of the program's versions. */
	protected abstract String[] samples();

	/** A namespace of the program's schemas, and the sample whose -l list must hold it. */
	protected abstract String[] listedNamespace();

	@Test
	void samplesOfEachVersionAreValid() throws Exception {
		for (String name : samples()) {
			String out = run("-x", sample(name), "-p", "Validator");
			assertTrue(out.contains("Document successfully validated!"), name + out);
		}
		String out = run("-x", sample(listedNamespace()[1]), "-p", "Validator", "-l");
		assertTrue(out.contains(listedNamespace()[0]), out);
	}

	@Test
	void brokenDocumentIsReportedWithTheParserMessageAndLine() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get(sample("sd-20130514.xml"))), StandardCharsets.UTF_8);
		// a wrong type, and a missing required element
		String[][] breaks = {{"1970-06-23", "23.06.1970", "'23.06.1970'"},
				{"<sd:HR-RC-Name>Brunner Holzbau AG</sd:HR-RC-Name>", "", "cvc-complex-type.2.4"}};
		for (String[] b : breaks) {
			Path broken = dir.resolve("broken.xml");
			Files.write(broken, xml.replace(b[0], b[1]).getBytes(StandardCharsets.UTF_8));
			String out = run("-x", broken.toString(), "-p", "Validator");
			assertTrue(out.contains("XML is not valid") && out.contains(b[2]) && out.contains("lineNumber"), out);
		}
	}
}
