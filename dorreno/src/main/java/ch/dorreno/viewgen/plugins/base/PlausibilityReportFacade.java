/*
 * Supplies the plausibility report to AbstractReportFacade: its name, XML output, an UNKNOWN
 * version, a PlausibilityReport bound to the caller's logger, and an output name that differs from
 * the input's.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.FileUtil;
import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.OutputFormat;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.File;

import org.apache.log4j.Logger;

public class PlausibilityReportFacade extends AbstractReportFacade {

	public PlausibilityReportFacade() {

		languageOption.setMutable(true);

		// Replaces the language option with one whose argument is optional, so it can be given
		// without a value.
		languageOption = new CmdLnOptionExt("language", 'l').setOptionalArgument()
				.setDescription("Not implemented for PlausibilityReport!");

	}

	@Override
	public String getName() {
		return "PlausibilityReport";
	}

	@Override
	protected String getTestPattern() {
		return "Person";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}

	@Override
	public OutputFormat getOutputFormat() {
		return OutputFormat.XML;
	}

	@Override
	protected String getOutputFilename(CmdLnExt cmdLn, ViewgenDocument vd) {
		String outputFilename = super.getOutputFilename(cmdLn, vd);

		File f = new File(vd.getInputFilename());

		// A name equal to the input path or to its bare file name would overwrite the input, so it
		// becomes the filenameWithoutExtension result plus _plausi.xml; input data/lohn.xml with
		// output lohn.xml matches the second test.
		if (outputFilename.equals(vd.getInputFilename()) || f.getName().equals(outputFilename)) {
			return FileUtil.filenameWithoutExtension(outputFilename) + "_plausi.xml";
		}
		return outputFilename;
	}

	@Override
	protected AbstractReport getReport(Logger log) {
		return new PlausibilityReport(log);
	}

}
