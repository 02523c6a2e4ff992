/*
 * Facade for the proof-of-insurance report on NS20130514 documents. getReport creates an
 * AhvProofOfInsuranceReport, getTestPattern supplies "ProofOfInsurance" to the
 * AbstractReportFacade base, and getCmdLnParser builds a parser from the inherited output-filename
 * option plus the viewer, output-directory and specimen options of PluginOptions.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.ext.PluginOptions;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.shared.basicshared.Version;

import org.apache.log4j.Logger;

public class AhvProofOfInsuranceReportFacade extends AbstractReportFacade {

	public AhvProofOfInsuranceReportFacade() {
		super();
		// Clears the inherited language option; getCmdLnParser also leaves it out of its option
		// list.
		this.languageOption = null;
	}

	public String getName() {
		return "AhvProofOfInsuranceReport";
	}

	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	protected AbstractReport getReport(Logger logger) {
		return new AhvProofOfInsuranceReport(logger);
	}

	protected String getTestPattern() {
		return "ProofOfInsurance";
	}

	public CmdLnExt getCmdLnParser(String[] args) {
		CmdLnExt cmdLn =  new CmdLnExt(args)
			.setDescription(getDescription());
		cmdLn.addOptions(new CmdLnOptionExt[] {
		outputFilenameOption,
		PluginOptions.viewerOption,
		PluginOptions.outputDirectoryOption,
		PluginOptions.specimenOption
		});
		return cmdLn;
	}

}
