/*
 * Command-line plugin that produces documented XML for the NS20051002 namespace. Each invoke
 * parses the arguments with the parser from getCmdLnParser and turns the language and output
 * filename options into a ReportInfo via generateReportInfo. It then passes that ReportInfo to a
 * fresh DocView for file or stream output. The option objects are created once per facade and
 * shared by the parser and the lookups.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.elm.viewgen.OutputFormat;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.elm.viewgen.shared.AbstractPlugin;
import ch.dorreno.elm.viewgen.shared.Language;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.shared.basicshared.Version;
import ch.dorreno.shared.basicshared.VersionUtils;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.fop.apps.FOPException;

public class DocViewFacade extends AbstractPlugin {
	/**
	 * Built in the constructor rather than at declaration, and reused by every parser this facade
	 * creates.
	 */
	private CmdLnOptionExt languageOption;
	private CmdLnOptionExt outputFilenameOption;
	
	public DocViewFacade() {
		languageOption = new CmdLnOptionExt("language", 'l').setOptionalArgument().setDescription("Documentation language DE|FR, IT currently not supported (Default=DE).");
		// The default-name hint embeds the lowercase name of getOutputFormat, which is xml here.
		outputFilenameOption = new CmdLnOptionExt("outputFilename", 'f').setOptionalArgument().setDescription("Output filename (Default=./{inputFilename}-documented." + getOutputFormat().toString().toLowerCase() + ")");
		languageOption.setMutable(true);
		outputFilenameOption.setMutable(true);
	}
	
	@Override
	public String getName() {
		return "DocView";
	}
	
	@Override
	public CmdLnExt getCmdLnParser(String args[]) {
		CmdLnExt cmdLn = new CmdLnExt(args).setDescription("Plugin " + getName() + 
												", version " + getVersion() +
												", namespace " + VersionUtils.getSalaryDeclarationNS(getSupportedVersion()));
		cmdLn.addOptions(languageOption, outputFilenameOption);
		return cmdLn;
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
	protected ReportInfo generateReportInfo( ViewgenDocument vd,
											 CmdLnExt cmdLn) throws ProcessingException {
		ReportInfo reportInfo = new ReportInfo();
		if( cmdLn.present(languageOption)) {
			// Lowercased before the check, so DE, De and de are all accepted; any other value
			// fails with IllegalArgumentException.
			String languageArg = cmdLn.getResult(languageOption).getArgument().toLowerCase();
			if( languageArg.equalsIgnoreCase("de")
			||  languageArg.equalsIgnoreCase("fr")
			||  languageArg.equalsIgnoreCase("it")) {
				reportInfo.setLanguage( Language.valueOf( languageArg ));
			}
			else {
				throw new IllegalArgumentException("Invalid parameter for 'language'");
			}
		}
		
		String outputFilename;
		if (cmdLn.present(outputFilenameOption)) {
			outputFilename = cmdLn.getResult(outputFilenameOption).getArgument();
		} else {
			// The default keeps the input's base name without directory or extension, so input
			// data/decl.xml gives ./decl-documented.xml in the current directory.
			outputFilename = "./" + FilenameUtils.getBaseName(vd.getInputFilename()) + "-documented." + getOutputFormat().toString().toLowerCase();
		}
		reportInfo.setOutputFilename(outputFilename);
		
		return reportInfo;
	}

	@Override
	public void invoke(ViewgenDocument vd, String[] args) throws ConfigurationException, ApplicationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		// Parsing happens before generateReportInfo queries the parsed options with present and
		// getResult.
		cmdLn.parse();	
		ReportInfo reportInfo = generateReportInfo(vd, cmdLn);
		getInstance().generateDocumentedXml(vd, reportInfo);
	}

	@Override
	public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException, TransformerException, IOException, FOPException, ConfigurationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		cmdLn.parse();
		ReportInfo reportInfo = generateReportInfo(vd, cmdLn);
		// In the stream variant, DocView closes outputStream when it finishes.
		getInstance().generateDocumentedXml(vd, reportInfo, outputStream);
	}
	
	/**
	 * Returns a new DocView per call and is protected, so a subclass can swap in one with another
	 * stylesheet or schema.
	 */
	protected DocView getInstance() {
		return new DocView();
	}
}
