/*
 * Facade for the NS20130514 proof-of-insurance report, registered under the name
 * AhvProofOfInsuranceReport with test pattern "ProofOfInsurance". getReport creates a new
 * AhvProofOfInsuranceReport on each call. getCmdLnParser builds its own CmdLnExt from the raw
 * arguments and registers only output filename, viewer, output directory and specimen, so no
 * language option is offered.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.ext.PluginOptions;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class AhvProofOfInsuranceReportFacade extends AbstractReportFacade  {
    public AhvProofOfInsuranceReportFacade() {
    	super();
    	// Clears the inherited languageOption field after the superclass constructor has run; the
    	// parser below does not register a language option.
    	languageOption = null;
    }
    
    @Override
	public String getName() {
        return "AhvProofOfInsuranceReport";
    }

    @Override
    public Version getSupportedVersion() {
        return Version.NS20130514;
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
        CmdLnExt cmdLn = new CmdLnExt(args).setDescription(getDescription());
        // outputFilenameOption is the inherited field, while the other three options come from
        // PluginOptions. They are added as one array in this order.
        cmdLn.addOptions(new CmdLnOptionExt[] {
       		outputFilenameOption,
       		PluginOptions.viewerOption,
       		PluginOptions.outputDirectoryOption,
       		PluginOptions.specimenOption});
        return cmdLn;
    }
}
