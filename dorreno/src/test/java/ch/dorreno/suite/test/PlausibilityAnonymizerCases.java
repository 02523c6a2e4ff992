/*
 * Shared PlausibilityReport and Anonymizer checks that a subclass binds to a program through run
 * and to its samples through samples. Each case writes into the per-test temp folder and reads the
 * written XML back as UTF-8 text. It then asserts on regex captures collected by all. The
 * plausibility case on an edited first sample expects exactly two notifications in a fixed order.
 * The anonymizer case compares each anonymized file against the personal values of its source and
 * then feeds it to the Validator plugin.
 */
package ch.dorreno.suite.test;

import static ch.dorreno.suite.test.TestFiles.sample;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PlausibilityReport and Anonymizer of a program on the shared samples; each program's
 * PlausibilityAnonymizerTest names its program and versions.
 */
public abstract class PlausibilityAnonymizerCases {

	/**
	 * JUnit creates a fresh folder for each test method, so output files of one test never reach
	 * another.
	 */
	@TempDir
	Path dir;

	static String read(Path p) throws Exception {
		return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
	}

	/** Runs the program (TestFiles.logged) and returns its output. */
	protected abstract String run(String... args) throws Exception;

	/** The samples of the program's versions; the notifications are checked on the first. */
	protected abstract String[] samples();

	/**
	 * Returns capture group 1 of every match, in text order, so each regex passed in must have one
	 * group; no match gives an empty, mutable list.
	 */
	static List<String> all(String regex, String text) {
		List<String> found = new ArrayList<>();
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			found.add(m.group(1));
		}
		return found;
	}

	private String plausibility(Path xml) throws Exception {
		Path out = dir.resolve("plausi.xml");
		// Deleting first makes a run that writes nothing fail at read instead of passing on the
		// previous sample's report.
		Files.deleteIfExists(out);
		run("-x", xml.toString(), "-p", "PlausibilityReport", "-f", out.toString());
		return read(out);
	}

	/**
	 * Every version's sample must yield exactly one notification, NoNotification, along with the
	 * German "Keine Meldungen" text.
	 */
	@Test
	void samplesGiveNoNotification() throws Exception {
		for (String name : samples()) {
			String out = plausibility(Paths.get(sample(name)));
			assertEquals(List.of("NoNotification"), all("<Notification id=\"([^\"]*)\"", out), name + out);
			assertTrue(out.contains("Keine Meldungen"), out);
		}
	}

	@Test
	void unknownZipCodeAndWrongLocalityGiveExactlyTheseTwo() throws Exception {
		// replaceFirst changes only the first 3600 ZIP code, while replace changes every
		// Steffisburg city.
		String xml = read(Paths.get(sample(samples()[0])))
				.replaceFirst("<sd:ZIP-Code>3600</sd:ZIP-Code>", "<sd:ZIP-Code>9999</sd:ZIP-Code>")
				.replace("<sd:City>Steffisburg</sd:City>", "<sd:City>Thun</sd:City>");
		Path wrong = dir.resolve("wrong.xml");
		Files.write(wrong, xml.getBytes(StandardCharsets.UTF_8));
		String out = plausibility(wrong);
		assertEquals(List.of("ZipCodeUnknown", "LocalityMismatch"), all("<Notification id=\"([^\"]*)\"", out), out);
		// Each notification names its location, and the two expected names follow the same order
		// as the notifications.
		assertEquals(List.of("Brunner Holzbau AG", "Gerber Walter"), all("<Location type=\"[^\"]*\">([^<]*)<", out), out);
		assertEquals(List.of("Die Postleitzahl ist nicht bekannt.", "Der Ort passt nicht zur Postleitzahl."),
				all("<Text>([^<]*)<", out), out);
		// substring(3, 11) cuts the version out of the sample name; for example "sd-20200220.xml"
		// gives "20200220".
		assertTrue(out.contains("xmlns=\"http://www.dorreno.ch/schema/sd/" + samples()[0].substring(3, 11) + "/Plausibility\""), out);
	}

	@Test
	void anonymizedDocumentHoldsNoPersonalDataAndValidates() throws Exception {
		for (String name : samples()) {
			String xml = read(Paths.get(sample(name)));
			Path out = dir.resolve("anon-" + name);
			run("-x", sample(name), "-p", "Anonymizer", "-f", out.toString());
			String anon = read(out);
			// Names, social security numbers and birth dates of the source document, plus one name
			// given in full, must all be gone from the output, yet the company name must remain.
			List<String> personal = all("<sd:(?:Lastname|Firstname|SV-AS-Number|DateOfBirth)>([^<]*)<", xml);
			personal.add("Beat Brunner");
			for (String value : personal) {
				assertFalse(anon.contains(value), value + " in " + anon);
			}
			assertTrue(anon.contains("Brunner Holzbau AG"), anon);
			// The anonymized file itself has to pass schema validation.
			String log = run("-x", out.toString(), "-p", "Validator");
			assertTrue(log.contains("Document successfully validated!"), log);
		}
	}
}
