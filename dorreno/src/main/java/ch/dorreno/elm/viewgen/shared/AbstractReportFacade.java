/*
 * Command-line base for report plugins: it builds the option parser, turns the parsed options into
 * a ReportInfo, and hands the document and the ReportInfo to the AbstractReport that a subclass
 * supplies. Both invoke variants first search the document text for getTestPattern and, if the
 * text is absent, only log an error. The option objects come from static fields of PluginOptions,
 * so every instance shares them.
 */
package ch.dorreno.elm.viewgen.shared;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.elm.viewgen.OutputFormat;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.viewgen.ext.PluginOptions;
import ch.dorreno.elm.viewgen.util.FileUtil;
import ch.dorreno.shared.basicshared.ConfigurationException;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.fop.apps.FOPException;
import org.apache.log4j.Logger;

public abstract class AbstractReportFacade extends AbstractPlugin{

	// Command line options
	protected CmdLnOptionExt languageOption = PluginOptions.languageOption;
	protected CmdLnOptionExt outputFilenameOption = PluginOptions.outputFilenameOption;
	
	/**
	 * Copied into each ReportInfo that generateReportInfo builds, so it must be set before invoke.
	 */
	protected boolean enforceUtf8 = false;

	/**
	 * Calls the overridable getOutputFormat during construction, so an override must not depend on
	 * subclass fields.
	 */
	public AbstractReportFacade() {
		outputFilenameOption.setOptionalArgument().setDescription("Output filename (Default=./{inputFilename}." + getOutputFormat().toString().toLowerCase() + ")");
	}

	public void setEnforceUtf8(boolean enforceUtf8) {
		this.enforceUtf8 = enforceUtf8;
	}
	
	abstract public String getName();
	
	abstract public ch.dorreno.shared.basicshared.Version getSupportedVersion();

	public OutputFormat getOutputFormat() {
		return OutputFormat.PDF;
	}

	protected String getTestPattern() {
		return "Hier brauchen wir ein Suchpattern!";
	}

	/**
	 * Reads the whole input as a string; a missing pattern or a read failure returns true, and
	 * true makes both invoke methods skip the document.
	 */
	protected boolean documentMightBeEmpty(ViewgenDocument vd) {
		try {
			String xmlStr = Utils.readInputStreamAsString(vd.getInputStream());
			return !xmlStr.contains(getTestPattern());
		} catch (IOException e) {
			return true;
		}
	};
	
	protected ReportInfo getNewReportInfo() {
		return new ReportInfo();
	}

	protected void setLanguageOption(ReportInfo reportInfo, CmdLnExt cmdLn) {
		// If the option is absent, the ReportInfo keeps its default language. The argument is
		// upper-cased, so "fr" becomes FR, and an unknown value such as "en" ends as
		// IllegalArgumentException.
		if (cmdLn.present(languageOption)) {
			String languageArg = cmdLn.getResult(languageOption).getArgument().toUpperCase();
			try {
				 reportInfo.setLanguage(Language.valueOf(languageArg));
			} catch (Exception e) {
				throw new IllegalArgumentException("Invalid parameter for 'language'");
			}
		}
	}

	@Override
	protected ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn) throws ProcessingException {
		
		// Starting from getNewReportInfo lets a subclass supply a ReportInfo subtype with extra
		// fields.
		ReportInfo reportInfo = getNewReportInfo();
		
		// Set language:
		setLanguageOption(reportInfo, cmdLn);

		// Set Output filename:
		reportInfo.setOutputFilename(getOutputFilename(cmdLn, vd));

		// Set viewer:
		if (cmdLn.present(PluginOptions.viewerOption)) {
			reportInfo.setViewer(cmdLn.getResult(PluginOptions.viewerOption).getArgument());
			// The viewer option may come without an argument; null becomes an empty string so
			// AbstractReport still shows the file, passing a null viewer to showFile.
			if (reportInfo.getViewer() == null) {
				reportInfo.setViewer("");
			}		
		}

		// A given temp directory is created if needed; otherwise FileUtil supplies one, and its
		// IOException is wrapped in ProcessingException.
		if (cmdLn.present(PluginOptions.tempDirectoryOption)) {
			reportInfo.setTempDirectory(cmdLn.getResult(PluginOptions.tempDirectoryOption).getArgument());
			FileUtil.createDirectoryIfNotExists(reportInfo.getTempDirectory());
		} else {
			try {
				reportInfo.setTempDirectory(FileUtil.getTempDir());
			} catch (IOException e) {
				throw new ProcessingException(e);
			}		
		}

		if (cmdLn.present(PluginOptions.specimenOption)) {
			reportInfo.setHasSpecimen(true);
		}		
		reportInfo.setEnforceUtf8(enforceUtf8);
		
		return reportInfo;
	}

	@Override
	public void invoke(ViewgenDocument vd, String[] args) throws ConfigurationException, ApplicationException {
		// Parsing happens only after the content check, so the arguments for a document judged
		// empty are never parsed or validated.
		if (!documentMightBeEmpty(vd)) {
			CmdLnExt cmdLn = getCmdLnParser(args);
	
			// Parse the command line:
			cmdLn.parse();

			ReportInfo reportInfo = generateReportInfo(vd, cmdLn);
			// Writes a file at the computed output path, while the stream variant below writes the
			// PDF bytes to the caller's stream.
			getReport(logger).generateAsFile(vd, reportInfo);
		} else {
			logger.error("The XML file does not contain any data for " + getName() + "!");
		}
	}
	
	@Override
	public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException, TransformerException, IOException, FOPException,	ConfigurationException {
		if (!documentMightBeEmpty(vd)) {
			CmdLnExt cmdLn = getCmdLnParser(args);
			
			// Parse the command line:
			cmdLn.parse();

			ReportInfo reportInfo = generateReportInfo(vd, cmdLn);	
			getReport(logger).generateAsPdf(vd, reportInfo, outputStream);        	
		} else {
			logger.error("The XML file does not contain any data for " + getName() + "!");
		}		
	}

	public String getUsageString(){
		// Unlike the base version, this builds the parser with one empty-string argument instead
		// of none.
		return getCmdLnParser(new String[]{""}).getHelp();
	}
	
	/**
	 * Marks the listed shared options mutable; because they are static in PluginOptions, the
	 * change applies to all plugins.
	 */
	protected void setMutable() {
		languageOption.setMutable(true);
		outputFilenameOption.setMutable(true);
		PluginOptions.viewerOption.setMutable(true);
		PluginOptions.outputDirectoryOption.setMutable(true);
		PluginOptions.specimenOption.setMutable(true);
	}
	
	/**
	 * An explicit filename wins, and when an output directory is also given, only the file part of
	 * that name is placed in the directory. Otherwise the input base name plus the lower-case
	 * format extension is used. For input "/a/b/data.xml" with directory "out": no filename gives
	 * "out/data.pdf", and filename "x/r.pdf" gives "out/r.pdf".
	 */
	protected String getOutputFilename(CmdLnExt cmdLn, ViewgenDocument vd) {
		String resultat;

		if (cmdLn.present(outputFilenameOption)) {
			if (cmdLn.present(PluginOptions.outputDirectoryOption)) {
				resultat = cmdLn.getResult(PluginOptions.outputDirectoryOption)
						.getArgument()
						+ "/"
						+ FilenameUtils.getName(cmdLn.getResult(outputFilenameOption)
								.getArgument());
			} else {
				resultat = cmdLn.getResult(outputFilenameOption).getArgument();
			}
		} else if (cmdLn.present(PluginOptions.outputDirectoryOption)) {
			resultat = cmdLn.getResult(PluginOptions.outputDirectoryOption)
					.getArgument()
					+ "/"
					+ FilenameUtils.getBaseName(vd.getInputFilename())
					+ "." + getOutputFormat().toString().toLowerCase();
		} else {
			resultat = FilenameUtils.getBaseName(vd.getInputFilename()) + "."
					+ getOutputFormat().toString().toLowerCase();
		}
		return resultat;
	}	

	protected String getDescription(){
		return "Plugin " + this.getName() + ", version " + this.getVersion() + ", namespace " + ch.dorreno.shared.basicshared.VersionUtils.getSalaryDeclarationNS(this.getSupportedVersion());		
	}

	protected abstract AbstractReport getReport(Logger logger);

	public CmdLnExt getCmdLnParser(String[] args) {
		// A new parser is built on every call and the six options are registered on it; invoke
		// calls parse on it before any option is read.
		CmdLnExt cmdLn = new CmdLnExt(args).setDescription(getDescription());

		cmdLn .addOptions(new CmdLnOptionExt[] {
				languageOption,
				outputFilenameOption,
				PluginOptions.viewerOption,
				PluginOptions.outputDirectoryOption,
				PluginOptions.specimenOption,
				PluginOptions.tempDirectoryOption
		});
		
		return cmdLn;
	}


}
