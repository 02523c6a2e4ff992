/*
 * Runs Viewgen.main in-process through ViewgenRun and checks the logged help, version and
 * missing-file output.
 */
package ch.dorreno.viewgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorreno.viewgen.util.ManifestProperties;

import org.junit.jupiter.api.Test;

class ViewgenTest {

	@Test
	void helpListsMainOptionsAndEveryPluginUsage() throws Exception {
		String out = ViewgenRun.run("-h");
		assertTrue(out.contains("-x, --xml <arg>") && out.contains("Input xml document"), out);
		assertTrue(out.contains("--version") && out.contains("-L, --logLevel"), out);
		// Splitting with limit -1 keeps trailing pieces, so pieces minus one counts the "\nPlugin
		// " headings; there must be exactly one per found plugin.
		assertEquals(PluginServices.findPlugins().length, out.split("\nPlugin ", -1).length - 1, out);
	}

	@Test
	void versionInBothForms() throws Exception {
		// Both the double- and single-dash spelling must print the manifest's implementation
		// version.
		for (String option : new String[] {"--version", "-version"}) {
			String out = ViewgenRun.run(option);
			assertTrue(out.contains("Package: ch.dorreno.viewgen\tVersion: " + ManifestProperties.getImpVersion()), out);
		}
	}

	@Test
	void missingDocumentIsReported() throws Exception {
		String out = ViewgenRun.run("-x", "missing.xml", "-p", "AhvReport");
		assertTrue(out.contains("XML-File 'missing.xml' does not exist!"), out);
	}
}
