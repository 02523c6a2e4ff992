package ch.dorreno.viewgen.shared;

import ch.dorreno.suite.shared.commons.FileUtil;
import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.OutputFormat;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.ext.PluginOptions;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.fop.apps.FOPException;
import org.apache.log4j.Logger;

/**
 * Abstract class for the Facade Objects, that are handling the different Cmd-Line
 * Arguments (InputXML, Filename, Languagecode, etc) and will call the correct
 * AbstractReport child object
 * 
 * The Facades are the interface for the Command Line options.
 * 
 * @see AbstractReport
 * 
 */

public abstract class AbstractReportFacade extends AbstractPlugin {

    /**
     * These option objects are shared statics, so changes made by one facade, such as the
     * description or the mutable flag, are seen by all facades.
     */
    protected CmdLnOptionExt languageOption = PluginOptions.languageOption;
    protected CmdLnOptionExt outputFilenameOption = PluginOptions.outputFilenameOption;
    protected boolean enforceUtf8 = false;
    
    public AbstractReportFacade() {
        // getOutputFormat is called from the constructor, so an override must not depend on
        // subclass fields that are still uninitialized.
        outputFilenameOption.setOptionalArgument().setDescription(
                "Output filename (Default=./{inputFilename}."
                        + getOutputFormat().toString().toLowerCase()
                        + ")");
    }
    
    public void setEnforceUtf8(boolean enforceUtf8) {
        this.enforceUtf8 = enforceUtf8;
    }
    
    @Override
    public abstract String getName();

    @Override
    public abstract Version getSupportedVersion();

    /**
     * Default is PDF. Overwrite if this does not suit your ReportFacade.
     */
    @Override
    public OutputFormat getOutputFormat() {
        return OutputFormat.PDF;
    }
    
    /**
     * Each facade that extends AbstractReportFacade has to define a TestPattern.
     * This is used to test if we would create an empty report.
     * Example for EstvReportFacade:
     * return "</estv:filledEstvData>"
     * 
     * @return the TestPattern
     */
    protected abstract String getTestPattern();
    
    /**
     * Check if a specific xml-document would produce an empty report,
     * using the pattern from getTestPattern()
     * 
     * @param vd
     * @return true, if the document might be empty or cannot be read, otherwise false
     */
    protected boolean documentMightBeEmpty(ViewgenDocument vd) {
        try {
            // This consumes vd.getInputStream(); later reads rely on the document handing out a
            // fresh stream each time.
            String xmlStr = Utils.readInputStreamAsString(vd.getInputStream());
            // A plain substring test; the pattern is not parsed as XML, so a match inside a
            // comment also counts.
            return !xmlStr.contains(this.getTestPattern());
        } catch (IOException e) {
            // An unreadable document is treated as empty, so invoke only logs and generates
            // nothing.
            return true;
        }
    }
    
    protected ReportInfo getNewReportInfo() {
        return new ReportInfo();
    }

    protected void setLanguageOption(ReportInfo reportInfo, CmdLnExt cmdLn) {
        if (cmdLn.present(languageOption)) {
            // The argument is uppercased so that "de", "De" and "DE" all map to Language.DE.
            String languageArg = cmdLn.getResult(languageOption).getArgument()
                    .toUpperCase();
            try {
                reportInfo.setLanguage(Language.valueOf(languageArg));
            } catch (final Exception e) {
                // Any failure, including an unknown code, is reported as the same illegal-argument
                // error.
                throw new IllegalArgumentException(
                        "Invalid parameter for 'language'");
            }
        }
    }

    /**
     * If you extend this class, then you may want to call this method first
     * and modify the ReportInfo on your own.
     * 
     * @param vd
     * @param cmdLn
     * @return the ReportInfo built from the command line
     * @throws ProcessingException
     */
    @Override
    protected ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn)
            throws ProcessingException {
        ReportInfo reportInfo = getNewReportInfo();
        setLanguageOption(reportInfo, cmdLn);
        reportInfo.setOutputFilename(getOutputFilename(cmdLn, vd));
        if (cmdLn.present(PluginOptions.viewerOption)) {
            reportInfo.setViewer(cmdLn.getResult(PluginOptions.viewerOption).getArgument());
            if (reportInfo.getViewer() == null) {
                // User provided the viewer option without arguments,
                // use the default program for viewing the file
                reportInfo.setViewer("");
            }
        }

        // TempDir
        if (cmdLn.present(PluginOptions.tempDirectoryOption)) {
            reportInfo.setTempDirectory(cmdLn.getResult(PluginOptions.tempDirectoryOption).getArgument());
            // A user-given temp dir is created if missing; the default comes from FileUtil.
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
        // The facade's flag is copied into each new ReportInfo, so setEnforceUtf8 must be called
        // before invoke.
        reportInfo.setEnforceUtf8(this.enforceUtf8);
        return reportInfo;
    }

    /**
     * Main method for generating the output. If you extend this class and your
     * inputs differ from the default behaviour you have to overwrite this method!
     * 
     */
    @Override
    public void invoke(ViewgenDocument vd, String[] args)
            throws ApplicationException {
        // An empty document only produces a log entry, with no exception, so callers cannot tell
        // it apart from success.
        if (!documentMightBeEmpty(vd)) {
            final CmdLnExt cmdLn = getCmdLnParser(args);
            cmdLn.parse();
            final ReportInfo reportInfo = generateReportInfo(vd, cmdLn);
            getReport(logger).generateAsFile(vd, reportInfo);
        } else {
            logger.error("The XML file does not contain any data for " + this.getName() + "!");
        }
    }

    @Override
    public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream)
            throws ApplicationException, TransformerException, IOException, FOPException {
        if (!documentMightBeEmpty(vd)) {
            final CmdLnExt cmdLn = getCmdLnParser(args);
            cmdLn.parse();
            final ReportInfo reportInfo = generateReportInfo(vd, cmdLn);
            // The stream is written to but not closed; the caller owns it.
            getReport(logger).generateAsPdf(vd, reportInfo, outputStream);
        } else {
            logger.error("The XML file does not contain any data for " + this.getName() + "!");
        }
    }
    
    @Override
    public String getUsageString() {
        // Unlike the base class, this passes one empty argument when building the help text.
        return getCmdLnParser(new String[]{""}).getHelp();
    }
    
    // Is needed once a plugin has extra options
    protected void setMutable() {
        // The tempDirectory option is not included here.
        languageOption.setMutable(true);
        outputFilenameOption.setMutable(true);
        PluginOptions.viewerOption.setMutable(true);
        PluginOptions.outputDirectoryOption.setMutable(true);
        PluginOptions.specimenOption.setMutable(true);
    }

    protected String getOutputFilename(CmdLnExt cmdLn, ViewgenDocument vd) {
        String resultat;
        if (cmdLn.present(outputFilenameOption)) {
            if (cmdLn.present(PluginOptions.outputDirectoryOption)) {
                // Only the file name part of the output filename is kept when an output directory
                // is given, for example dir "out" plus "a/b.pdf" gives "out/b.pdf".
                resultat = cmdLn.getResult(PluginOptions.outputDirectoryOption).getArgument()+"/"+FilenameUtils.getName(cmdLn.getResult(outputFilenameOption).getArgument());
            } else {
                resultat = cmdLn.getResult(outputFilenameOption).getArgument();
            }
        } else { 
            if (cmdLn.present(PluginOptions.outputDirectoryOption)){
                resultat = cmdLn.getResult(PluginOptions.outputDirectoryOption).getArgument() + "/" +
                        FilenameUtils.getBaseName(vd.getInputFilename()) + "." + getOutputFormat().toString().toLowerCase();
            } else { 
                // For example, input "in/data.xml" with PDF output gives "data.pdf" in the working
                // directory.
                resultat = FilenameUtils.getBaseName(vd.getInputFilename()) + "." + getOutputFormat().toString().toLowerCase();
            }
          }
        return resultat;
    }

    protected String getDescription() {
        return "Plugin " + this.getName() + ", version " + this.getVersion() +
                ", namespace " + VersionUtils.getSalaryDeclarationNS(this.getSupportedVersion());
    }
    
    protected abstract AbstractReport getReport(Logger log);
    
    @Override
    public CmdLnExt getCmdLnParser(String[] args) { 
        // A fresh parser is built on each call, but the option objects it holds are the shared
        // statics.
        CmdLnExt cmdLn = new CmdLnExt(args).setDescription(getDescription());
        cmdLn.addOptions(new CmdLnOptionExt[] {
                languageOption,
                outputFilenameOption,
                PluginOptions.viewerOption,
                PluginOptions.outputDirectoryOption,
                PluginOptions.specimenOption,
                PluginOptions.tempDirectoryOption});

        return cmdLn;
    }
}
