/*
 * Plugin that writes an anonymized copy of a salary declaration as XML instead of rendering a
 * report. The first invoke parses the command line, chooses an output filename and saves the
 * ViewgenDocument that Anonymizer returns. The stream variant ignores its arguments and copies the
 * anonymized bytes to the caller's stream. generateReportInfo, getReport and getTestPattern all
 * return null here.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.OutputFormat;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.VersionUtils;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

public class AnonymizerFacade extends AbstractReportFacade {

    /**
     * Sets an own output filename than the default
     */
    private CmdLnOptionExt outputFilenameOption = new CmdLnOptionExt("outputFilename", 'f').setOptionalArgument()
        .setDescription("Output filename (Default=./{inputFilename}-anonymized."
                + getOutputFormat().toString().toLowerCase() + ")");


    @Override
    public String getName() {
        return "Anonymizer";
    }

    @Override
    public CmdLnExt getCmdLnParser(String[] args) {
        // The namespace in the description comes from getSupportedVersion(), so it always names
        // the NS20051002 salary declaration namespace.
        CmdLnExt cmdLn = new CmdLnExt(args).setDescription("Plugin " + this.getName() + 
                ", version " + this.getVersion() + ", namespace " + 
                VersionUtils.getSalaryDeclarationNS(this.getSupportedVersion()));
        // Registering the option here is what lets invoke ask present() about it after parsing.
        cmdLn.addOptions(outputFilenameOption);
        return cmdLn;
    }


    @Override
    protected ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn) throws ProcessingException {
        return null;
    }


    @Override
    public void invoke(ViewgenDocument vd, String[] args) throws ApplicationException {
    	CmdLnExt cmdLn = getCmdLnParser(args);
    	// Parsing must happen before present() is queried, otherwise the -f option would not be
    	// recognised.
    	cmdLn.parse();
    	
    	try {
	    	String outputFilename;
    		if (cmdLn.present(outputFilenameOption)) {
    			outputFilename = getOutputFilename(cmdLn, vd);
	        } else {
	            // Without -f, getBaseName strips both directory and extension from the default
	            // name. For example, "in/data.xml" becomes "data-anonymized.xml", written relative
	            // to the working directory.
	            outputFilename = FilenameUtils.getBaseName(getOutputFilename(cmdLn, vd)) + "-anonymized." + 
	                getOutputFormat().toString().toLowerCase();
	        }
	    	Anonymizer anonymizer = new Anonymizer();
	    	// Anonymizer builds a new document from the transformed bytes, so vd itself is left as
	    	// it was.
	    	ViewgenDocument anonVd = anonymizer.anonymize(vd);
	    	anonVd.save(outputFilename);
    	} catch (IOException e) {
    		throw new ProcessingException(e.getMessage(), e);
    	}
    }
    
    @Override
    public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException, IOException {
    	// The args are not parsed here, so an -f option has no effect on the stream variant.
    	Anonymizer anonymizer = new Anonymizer();
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    anonymizer.anonymize(vd, baos);
        
        // The whole result is buffered before it is written in one call; the caller's stream is
        // not closed here.
        outputStream.write(baos.toByteArray());
    }


	@Override
	protected AbstractReport getReport(Logger log) {
		// not needed
		return null;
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
	protected String getTestPattern() {
		// not needed
		return null;
	}

}
