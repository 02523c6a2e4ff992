/*
 * Runs Viewgen.main through ViewgenRun with a few command lines and checks the logged text for
 * help, version, a missing input file and an incomplete plugin option. Each test passes the whole
 * log as the assertion message.
 */
package ch.dorreno.elm.viewgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorreno.elm.viewgen.shared.AvailablePlugin;
import ch.dorreno.elm.viewgen.util.ManifestProperties;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line of the older program, run through Viewgen.main.
 */
class ViewgenTest {

	@TempDir
	Path dir;

	@Test
	void helpListsMainOptionsAndEveryPluginUsage() throws Exception {
		String out = ViewgenRun.run("-h");
		assertTrue(out.contains("-x, --xml <arg>") && out.contains("-L, --logLevel <arg>"), out);
		AvailablePlugin[] plugins = PluginServices.findPlugins();
		// Pins the number of discovered plugins at 43, so adding or removing a plugin means this
		// number must change.
		assertEquals(43, plugins.length);
		for (AvailablePlugin plugin : plugins)
			assertTrue(out.contains(plugin.getUsage()), plugin.getClassName());
		// showHelp writes a newline before each plugin usage. Splitting on "\nPlugin " therefore
		// gives one more piece than there are such usages, and that count must equal the plugin
		// count.
		assertEquals(plugins.length, out.split("\nPlugin ", -1).length - 1, out);
	}

	@Test
	void versionIsPrinted() throws Exception {
		String out = ViewgenRun.run("--version");
		assertTrue(out.contains("Package: ch.dorreno.elm.viewgen\tVersion: " + ManifestProperties.getImpVersion()), out);
	}

	@Test
	void missingDocumentIsReported() throws Exception {
		String out = ViewgenRun.run("-x", dir.resolve("missing.xml").toString(), "-p", "AhvReport");
		assertTrue(out.contains("Report generation failed") && out.contains("missing.xml' does not exist!"), out);
	}

	@Test
	void pluginOptionWithoutNameShowsTheUsage() throws Exception {
		// "-p" has no name after it, so either the argument count check or the argument split
		// raises IllegalArgumentException. Main's catch for that answers with the help text.
		String out = ViewgenRun.run("-x", dir.resolve("doc.xml").toString(), "-p");
		assertTrue(out.contains("Please check the commandline usage"), out);
	}
}
