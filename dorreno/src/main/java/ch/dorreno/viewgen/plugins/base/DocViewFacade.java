/*
 * Plugin that parses the language and output filename options and calls DocView, or the subclass
 * from getInstance, to write a documented XML file. invoke first builds and parses the parser,
 * then turns the parsed options into a ReportInfo. The output goes either to a file or to a stream
 * supplied by the caller. Subclasses can change the documentation by overriding getInstance.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.OutputFormat;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.shared.AbstractPlugin;
import ch.dorreno.viewgen.shared.Language;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.VersionUtils;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.fop.apps.FOPException;

/**
 * Plugin for generating a documented xml file from SalaryDeclaration.
 * Documentation can be adapted by sub-class.
 *
 */
public class DocViewFacade extends AbstractPlugin {
	
	private CmdLnOptionExt languageOption;
	private CmdLnOptionExt outputFilenameOption;

	/**
	 * Creates the options for language and output filename and makes them mutable.
	 */
	public DocViewFacade() {
		// Both options are built here, not in field initializers; getOutputFormat is called from
		// the constructor, so a subclass override runs before that subclass's own fields are set.
		languageOption = new CmdLnOptionExt("language", 'l')
			     .setOptionalArgument()
			     .setDescription("Documentation language DE|FR, IT currently not supported (Default=DE).");
	
		outputFilenameOption = new CmdLnOptionExt("outputFilename", 'f')
		     		.setOptionalArgument()
		     		.setDescription("Output filename (Default=./{inputFilename}-documented." + getOutputFormat().toString().toLowerCase() + ")");

		languageOption.setMutable(true);	
		outputFilenameOption.setMutable(true);	
	}

	public String getName() {
		return "DocView";
	}
	
	public CmdLnExt getCmdLnParser(String[] args) {
		// Unlike the report facades, this builds a new parser; only the language and output
		// filename options are accepted.
		CmdLnExt cmdLn = new CmdLnExt(args).setDescription("Plugin " + getName() + ", version " + getVersion() + ", namespace " + VersionUtils.getSalaryDeclarationNS(getSupportedVersion()));
		cmdLn.addOptions(new CmdLnOptionExt[] {languageOption, outputFilenameOption});
		return cmdLn;
	}
	
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}
	
	public OutputFormat getOutputFormat() {
		return OutputFormat.XML;
	}
	
	protected ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn) throws ProcessingException {
		ReportInfo reportInfo = new ReportInfo();

		// Without the option, the language stays at ReportInfo's default; "DE", "fr" and "It" all
		// pass, since the argument is lower-cased first.
		if (cmdLn.present(languageOption)) {
	      String languageArg = cmdLn.getResult(languageOption).getArgument().toLowerCase();
	      if (! (languageArg.equalsIgnoreCase("de") || languageArg.equalsIgnoreCase("fr") || languageArg.equalsIgnoreCase("it"))) {
	        throw new IllegalArgumentException("Invalid parameter for 'language'");
	      }
	      reportInfo.setLanguage(Language.valueOf(languageArg));
	    }
		
		String outputFilename;
		if (cmdLn.present(outputFilenameOption)) {
			outputFilename = cmdLn.getResult(outputFilenameOption).getArgument();
		} else {
			// The default drops the input's directory and extension: "data/decl.xml" becomes
			// "./decl-documented.xml".
			outputFilename = "./" + FilenameUtils.getBaseName(vd.getInputFilename()) + "-documented." + getOutputFormat().toString().toLowerCase();
		}
		reportInfo.setOutputFilename(outputFilename);
		
		return reportInfo;
	}
	
	public void invoke(ViewgenDocument vd, String[] args) throws ApplicationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		cmdLn.parse();
		ReportInfo reportInfo = generateReportInfo(vd, cmdLn);
		// File variant: DocView opens and closes the output file named in the report info.
		getInstance().generateDocumentedXml(vd, reportInfo);
	}

	public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException, TransformerException, IOException, FOPException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		cmdLn.parse();
		ReportInfo reportInfo = generateReportInfo(vd, cmdLn);
		// Stream variant: DocView closes the given stream when done.
		getInstance().generateDocumentedXml(vd, reportInfo, outputStream);
	}
	
	/**
	 * Subclasses override this to supply a DocView with their own stylesheet and schema.
	 */
	protected DocView getInstance() {
		return new DocView();
	}

}
