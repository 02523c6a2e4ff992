package ch.dorreno.elm.viewgen.plugins;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorreno.elm.viewgen.ViewgenRun;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Validator plugin on the documents of the three versions, valid and broken.
 */
class ValidatorTest {

	@TempDir
	Path dir;

	static Path sample(String name) throws Exception {
		return Paths.get(ValidatorTest.class.getResource("/samples/" + name).toURI());
	}

	@Test
	void samplesOfEachVersionAreValid() throws Exception {
		for (String name : new String[] {"sd-20051002.xml", "sd-20090803.xml", "sd-20130514.xml"}) {
			String out = ViewgenRun.run("-x", sample(name).toString(), "-p", "Validator");
			assertTrue(out.contains("Document successfully validated!"), name + out);
		}
		String out = ViewgenRun.run("-x", sample("sd-20051002.xml").toString(), "-p", "Validator", "-l");
		assertTrue(out.contains("http://www.dorreno.ch/schema/sd/20060201/SalaryDeclarationTxAB"), out);
	}

	@Test
	void brokenDocumentIsReportedWithTheParserMessageAndLine() throws Exception {
		String xml = new String(Files.readAllBytes(sample("sd-20130514.xml")), StandardCharsets.UTF_8);
		// a wrong type, and a missing required element
		String[][] breaks = {{"1970-06-23", "23.06.1970", "'23.06.1970'"},
				{"<sd:HR-RC-Name>Brunner Holzbau AG</sd:HR-RC-Name>", "", "cvc-complex-type.2.4"}};
		for (String[] b : breaks) {
			Path broken = dir.resolve("broken.xml");
			Files.write(broken, xml.replace(b[0], b[1]).getBytes(StandardCharsets.UTF_8));
			String out = ViewgenRun.run("-x", broken.toString(), "-p", "Validator");
			assertTrue(out.contains("XML is not valid") && out.contains(b[2]) && out.contains("lineNumber"), out);
		}
	}
}
