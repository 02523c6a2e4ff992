/*
 * Configures AbstractReportFacade for plausibility checking: XML output, the test pattern
 * "Person", a new PlausibilityReport per call, and an output name that is adjusted when it would
 * match the input file.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.elm.viewgen.OutputFormat;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.elm.viewgen.util.FileUtil;
import ch.dorreno.shared.basicshared.Version;

import java.io.File;

import org.apache.log4j.Logger;

public class PlausibilityReportFacade extends AbstractReportFacade
{
	public PlausibilityReportFacade() {
		languageOption.setMutable(true);
		// Replaces the inherited language option with one whose description marks it as not
		// implemented.
		languageOption = new CmdLnOptionExt("language", 'l').setOptionalArgument().setDescription("Not implemented for PlausibilityReport!");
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
		return Version.NS20051002;
	}
	
	@Override
	public OutputFormat getOutputFormat() {
		return OutputFormat.XML;
	}
	
	@Override
	protected String getOutputFilename( CmdLnExt cmdLn,
			 							ViewgenDocument vd) {
		String outputFilename = super.getOutputFilename(cmdLn, vd);
		
		File f = new File(vd.getInputFilename());
		// Matches either the full input path or its bare file name; for input in/a.xml with output
		// a.xml, the bare name matches and _plausi.xml is appended to the extensionless form.
		if(	outputFilename.equals( vd.getInputFilename() ) ||
			f.getName().equals( outputFilename ) ) {
			return FileUtil.filenameWithoutExtension(outputFilename) + "_plausi.xml";
		}
		else {
			return outputFilename;
		}
	}

	@Override
	protected AbstractReport getReport(Logger log)
	{
		return new PlausibilityReport(log);
	}
}
