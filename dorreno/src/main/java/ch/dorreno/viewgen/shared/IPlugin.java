package ch.dorreno.viewgen.shared;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.DocumentStructureException;
import ch.dorreno.viewgen.OutputFormat;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.apache.fop.apps.FOPException;
import org.apache.log4j.Logger;

/**
 * Common interface to be implemented by all plugins for viewgen. The available
 * services comprise: the plugins name, the corresponding usage instruction, and
 * the invocation method.
 * 
 */
public interface IPlugin {

    /**
     * Name of this plugin
     */
    String getName();

    /**
     * Version of this plugin
     */
    String getVersion();
    
    /**
     * Returns the usage of the plugin for the commandline interface.
     * 
     * @return the usage
     */
    String getUsageString();

    /**
     * Returns the version of software supported by this plugin
     */
    Version getSupportedVersion();

    /**
     * Tells the plugin host which file extension and format this plugin produces.
     */
    OutputFormat getOutputFormat();
    
    /**
     * Set a log.
     * 
     * @param log
     *            a logger
     */
    void setLogger(Logger log);

    /**
     * Invokes this plugin using the given args and document
     * 
     * @param vd
     * @param args
     * @throws ApplicationException
     */
    void invoke(ViewgenDocument vd, String[] args)
            throws ApplicationException;

    /**
     * Invokes this plugin using the given args and document
     * 
     * Note: It tries to generate the PDF to the OutputStream.
     * When an IOException or TransformerException is thrown 
     * then it may happen, that some data is already written to stream 
     * but not in a valid PDF-Format 
     * 
     * @param vd
     * @param args
     * @param out
     * @throws ApplicationException
     * @throws IOException 
     */
    void invoke(ViewgenDocument vd, String[] args, OutputStream out)
            throws ApplicationException, TransformerException, IOException, FOPException,
            DocumentStructureException;
}
