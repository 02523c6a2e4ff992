/*
 * Checks command-line parsing without running a report. Viewgen's main parser is tested directly.
 * For the facades, the result of getCmdLnParser(args).parse() is passed to generateReportInfo,
 * getOutputFilename or setLanguageOption, and the outcome is checked.
 */
package ch.dorreno.viewgen.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.Viewgen;
import ch.dorreno.viewgen.plugins._20130514.AhvProofOfInsuranceReportFacade;
import ch.dorreno.viewgen.plugins._20130514.AhvReportFacade;
import ch.dorreno.viewgen.plugins._20130514.AnonymizerFacade;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line rules, through the parsers of Viewgen and its facades.
 */
class CmdLnParsingTest {

	@TempDir
	File tmp;

	/**
	 * Passes null as the first argument of generateReportInfo; only the parsed options feed the
	 * result.
	 */
	private ReportInfo reportInfo(AbstractReportFacade facade, String... args) throws Exception {
		return facade.generateReportInfo(null, facade.getCmdLnParser(args).parse());
	}

	@Test
	void reportOptionsAreParsedPerParserAndUnknownTokensIgnored() throws Exception {
		AbstractReportFacade facade = new AhvReportFacade();
		// Viewgen hands --exception and the --log file name to the plugin.
		ReportInfo first = reportInfo(facade, "--exception", "viewgen.log", "-l", "fr", "-v", "-f", "a.pdf", "-o", "out", "-t", tmp.getPath());
		// The same facade parses again. The second result shows nothing carries over from the
		// first parse: no -o folder in front of the name, and no viewer.
		ReportInfo second = reportInfo(facade, "-f", "b.pdf", "-t", tmp.getPath());
		assertEquals(Language.FR, first.getLanguage());
		// -v given without a value gives an empty string, while an absent -v gives null.
		assertEquals("", first.getViewer());
		// The -o folder and the -f name are joined with "/".
		assertEquals("out/a.pdf", first.getOutputFilename());
		assertEquals(tmp.getPath(), first.getTempDirectory());
		assertEquals("b.pdf", second.getOutputFilename());
		assertNull(second.getViewer());
	}

	@Test
	void optionsMatchByLongNameAndAbsentOptionsAreNotPresent() throws Exception {
		// The anonymizer declares its own -f; the -o of other reports is not among its options.
		AbstractReportFacade anonymizer = new AnonymizerFacade();
		assertEquals("anon.xml", anonymizer.getOutputFilename(anonymizer.getCmdLnParser(new String[] {"-f", "anon.xml", "-o", "out"}).parse(), null));
		// This report has no language option (null).
		AbstractReportFacade noLanguage = new AhvProofOfInsuranceReportFacade();
		ReportInfo info = new ReportInfo();
		// -l is ignored because this facade has no language option, so the language stays DE.
		noLanguage.setLanguageOption(info, noLanguage.getCmdLnParser(new String[] {"-l", "FR"}).parse());
		assertEquals(Language.DE, info.getLanguage());
	}

	@Test
	void mainOptions() {
		// -version takes no value, so its result exists with a null argument; an option that was
		// not given has no result at all.
		CmdLnExt cmdLn = Viewgen.getCmdLnParser(new String[] {"-version", "-x", "doc.xml", "--plugin", "Barcode"}).parse();
		assertEquals("doc.xml", cmdLn.getResult("xml").getArgument());
		assertEquals("Barcode", cmdLn.getResult("plugin").getArgument());
		assertNull(cmdLn.getResult("version").getArgument());
		assertNull(cmdLn.getResult("logLevel"));
		// -p as the last token, with no value, is rejected.
		assertThrows(IllegalArgumentException.class, () -> Viewgen.getCmdLnParser(new String[] {"-x", "doc.xml", "-p"}).parse());
		// -x followed directly by another option is rejected instead of taking "-p" as its file.
		assertThrows(IllegalArgumentException.class, () -> Viewgen.getCmdLnParser(new String[] {"-x", "-p", "Barcode"}).parse());
	}
}
