/*
 * Entry points for the anonymizer plugin. The file path parses an optional outputFilename (-f)
 * option, anonymizes the document through Anonymizer and saves it as XML. The stream path parses
 * no arguments and copies the anonymized bytes to the caller's stream. No AbstractReport is used:
 * generateReportInfo and getReport both return null.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.elm.viewgen.OutputFormat;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.shared.basicshared.Version;
import ch.dorreno.shared.basicshared.VersionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.fop.apps.FOPException;
import org.apache.log4j.Logger;

public class AnonymizerFacade extends AbstractReportFacade 
{

	/**
	 * Built during field initialisation, before any constructor body runs, so getOutputFormat()
	 * must not depend on instance state; here the help text ends in ".xml".
	 */
	private CmdLnOptionExt outputFilenameOption = new CmdLnOptionExt("outputFilename", 'f').setOptionalArgument().setDescription("Output filename (Default=./{inputFilename}-anonymized." + getOutputFormat().toString().toLowerCase() + ")");
	
	
	@Override
	public String getName() {		
		return "Anonymizer";
	}

	@Override
	public CmdLnExt getCmdLnParser(String[] args) {
		 // The description carries the salary-declaration namespace of Version.NS20051002.
		 CmdLnExt cmdLn = new CmdLnExt(args).setDescription("Plugin " + getName() + ", version " + getVersion() + 
                 ", namespace " + VersionUtils.getSalaryDeclarationNS(getSupportedVersion())); 
		 cmdLn.addOptions(new CmdLnOptionExt[] { outputFilenameOption });
		 return cmdLn;
	}

	@Override
	protected ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn) throws ProcessingException {	  	
		  return null;
	}
  
	@Override
	public void invoke(ViewgenDocument vd, String[] args) throws ApplicationException, ConfigurationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		// parse() has to run before present() is asked about the option.
		cmdLn.parse();
		try {
			String outputFilename; 
			if (cmdLn.present(outputFilenameOption)) {
				outputFilename = this.getOutputFilename(cmdLn, vd);
			}
			else {
				// Keeps only the base name and drops the directory. For example, if
				// getOutputFilename returns out/salary.xml, the result is salary-anonymized.xml,
				// written to the working directory.
				outputFilename = FilenameUtils.getBaseName(this.getOutputFilename(cmdLn, vd)) + "-anonymized." + getOutputFormat().toString().toLowerCase(); 
			}
			Anonymizer anonymizer = new Anonymizer();
			ViewgenDocument anonVd = anonymizer.anonymize(vd);
			anonVd.save(outputFilename);
		} catch (IOException e) {
			// Failures during anonymizing or saving surface as ProcessingException, keeping the
			// original message.
			throw new ProcessingException(e.getMessage(), e);
		}		
	}
	
	@Override
	public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream)
			throws ApplicationException, TransformerException, IOException,
			FOPException, ConfigurationException {
		// args are ignored here, so -f has no effect. The whole result is held in memory and
		// written in one call, and outputStream is neither flushed nor closed.
		Anonymizer anonymizer = new Anonymizer();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();		
		anonymizer.anonymize(vd, baos);
		outputStream.write(baos.toByteArray());
	}

	
	@Override
	protected AbstractReport getReport(Logger log) {		
		return null;
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}

	@Override	
	public OutputFormat getOutputFormat() {
		// XML sets both the default file extension and the option's help text.
		return OutputFormat.XML;
	}
}
