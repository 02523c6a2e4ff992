/*
 * Exposes the proof-of-insurance report as the command-line plugin AhvProofOfInsuranceReport for
 * NS20200220. Each getReport call creates a new report, and getTestPattern returns
 * ProofOfInsurance.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.ext.PluginOptions;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

public class AhvProofOfInsuranceReportFacade extends AbstractReportFacade {
	
	public AhvProofOfInsuranceReportFacade() {
		// languageOption is cleared here, and it is also left out of the option list built in
		// getCmdLnParser.
		languageOption = null;
	}
	
	@Override
	public String getName() {
		return "AhvProofOfInsuranceReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

	@Override
	protected AbstractReport getReport(Logger log) {
		return new AhvProofOfInsuranceReport(log);
	}

	@Override
	protected String getTestPattern() {
		return "ProofOfInsurance";
	}

	@Override
	public CmdLnExt getCmdLnParser(String[] args) {
		// A new parser is built from args on each call. It accepts only the output file name,
		// viewer, output directory and specimen options.
		CmdLnExt cmdLn = new CmdLnExt(args).setDescription(getDescription());
		cmdLn.addOptions(new CmdLnOptionExt[]{
				outputFilenameOption,
				PluginOptions.viewerOption,
				PluginOptions.outputDirectoryOption,
				PluginOptions.specimenOption});
		return cmdLn;
	}	
}
