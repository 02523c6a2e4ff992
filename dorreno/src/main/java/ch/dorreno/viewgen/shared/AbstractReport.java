package ch.dorreno.viewgen.shared;

import ch.dorreno.suite.shared.commons.FileUtil;
import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.util.CommandExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * Abstract class for the process that actually creates the report. This class
 * mainly works with the XSL and the input XML.
 * 
 * @see AbstractReportFacade
 */

public abstract class AbstractReport {

    protected static final String FILENAME = "filename";
    protected static final String VERSION = "Version";
    protected static final String BACKGROUNDIMAGE = "backgroundImage";
    protected static final String GENERATORVALUE = "Viewgen";
    protected static final String LANGUAGE = "language";
    protected static final String GENERATOR = "Generator";
    protected static final String TEMPDIR = "tempDir";

    private StreamSource xslSource;

    protected Logger logger;
    
    private void init() {
        // Path to XSL
        URL url = getClass().getClassLoader().getResource(getStylesheet());
        // Resolved once per instance from the class loader; getResource returns null for a missing
        // stylesheet, so a wrong path fails here at construction.
        xslSource = new StreamSource(url.toString());
    }

    public AbstractReport(Logger log) {
        init();
        logger = log;
    }

    public AbstractReport() {
        init();
        logger = Logger.getRootLogger();
    }

    protected StreamSource getXslSource() {
        return xslSource;
    }

    public abstract String getStylesheet();
    
    /**
     * @return The basePath where the XSL files are located for the supported version
     */
    protected String basePath() {
        // Stylesheets are grouped per supported version under the xsl folder of the classpath.
        return "xsl/" + Version.valueOf(getSupportedVersion());
    }
    
    public abstract Version getSupportedVersion();
    
    private byte[] generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo)
            throws IOException, TransformerException, ApplicationException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        this.generateAsPdf(vd, reportInfo, baos);
        
        // A byte count under 100 is taken as a sign that nothing was rendered; it is a size
        // heuristic, not a check of the PDF's validity.
        if (baos.size() < 100) {
            throw new ProcessingException("Produced PDF is probably empty!");
        }
        
        return baos.toByteArray();
    }
    
    public void generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo, OutputStream out)
            throws IOException, TransformerException, ApplicationException {
        // generates to the given outputStream, does not close the stream

        if (reportInfo.isEnforceUtf8())
            this.setEncodingToUtf8();
        
        Hashtable argumentList = getBaseArgumentList(vd, reportInfo);
        argumentList = addToArgumentList(argumentList);

        xmlDocumentToPDF(vd, argumentList, out);
    }

    /*
     * This creates a list of arguments, which will be used by the stylesheet.
     * The stylesheet gets the following:
     * 
     * - language as "de" - currentDate - filename, the name of the vd file
     * - generator, the name of this program - version - backgroundImage - tempDir
     */
    protected Hashtable getBaseArgumentList(ViewgenDocument vd,
            ReportInfo reportInfo) {
        Hashtable argumentList = new Hashtable();
        // The language enum name is lowercased for the stylesheet, for example DE becomes "de".
        argumentList.put(
                LANGUAGE,
                reportInfo.getLanguage().toString().toLowerCase());
        // The current date is formatted at generation time, for example 05.03.2024.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");

        argumentList.put("currentDate", simpleDateFormat.format(new Date()));
        argumentList.put(FILENAME,
                getVdFilename(vd.getInputFilename()));
        argumentList.put(GENERATOR, GENERATORVALUE);
        argumentList.put(VERSION,
                Utils.getVersionFromPlugin(this));

        // If the specimen option was set in the command line, the report
        // is a sample and gets an image as watermark.
        if (reportInfo.isHasSpecimen()) {
            reportInfo.setBackgroundImage("img/draft.png");
        } else {
            // Otherwise an empty background image is used
            reportInfo.setBackgroundImage("img/empty.png");
        }
        // The value is a URL object, not a string; it is null if the image is not on the
        // classpath.
        argumentList.put(BACKGROUNDIMAGE,
                getClass().getClassLoader().getResource(
                        reportInfo.getBackgroundImage()));
        
        // Backslashes become forward slashes so that a Windows temp path still works inside the
        // stylesheet.
        argumentList.put(TEMPDIR, FileUtil.backSlashToSlash(reportInfo.getTempDirectory()));

        return argumentList;
    }

    protected void xmlDocumentToPDF(ViewgenDocument vd,
            Hashtable argumentList,
            OutputStream outputStream)
            throws IOException, TransformerException {

        XmlToPdfInfo xmlToPdfInfo = new XmlToPdfInfo();

        xmlToPdfInfo.setXmlInputStream(XmlUtils.copyInputStreamSkipEncStart(vd.getInputStream()));

        xmlToPdfInfo.setXslSource(getXslSource());
        xmlToPdfInfo.setArguments(argumentList);
        // The temp dir key must be set by getBaseArgumentList; a subclass hook that removes it
        // makes this line throw a NullPointerException.
        xmlToPdfInfo.setTempDir(argumentList.get(TEMPDIR).toString());

        Utils.xmlToPDF(xmlToPdfInfo, outputStream);
    }

    /**
     * Hook to add more info to the argumentlist.
     * 
     * @param xsltArgumentList
     * @return The modified/new xslt-argument-list
     */
    protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
        // Not modified by default.
        return xsltArgumentList;
    }

    protected String getVdFilename(String filenamePath) {
        // Gets filename from filenamePath, I.E. input\myfile.xml -> myfile.xml
        File f = new File(filenamePath);
        return f.getName();
    }

    // Actual generation of the PDF file
    public void generateAsFile(ViewgenDocument vd, ReportInfo reportInfo)
            throws ApplicationException {
        try {
            File f = new File(reportInfo.getOutputFilename());
            // The parent directory is created first so that opening the output stream does not
            // fail on a new output path.
            FileUtil.createDirectoryForFileIfNotExists(f.getPath());

            // The whole PDF is rendered into memory before the file is opened, so a failed
            // rendering leaves no partial file behind.
            byte[] pdfByteArray = this.generateAsPdf(vd, reportInfo);

            final FileOutputStream fos = new FileOutputStream(reportInfo
                    .getOutputFilename());
            try {
                fos.write(pdfByteArray);
            } catch (final IOException e) {
                // wrap into ApplicationException
                throw new ProcessingException(e);
            } finally {
                fos.close();
            }

            // A null viewer means the file is not opened; an empty string means the platform
            // default viewer.
            if (reportInfo.getViewer() != null) {
                if (reportInfo.getViewer().isEmpty()) {
                    showFile(reportInfo.getOutputFilename(), null, logger);
                } else {
                    showFile(reportInfo.getOutputFilename(), reportInfo
                            .getViewer(), logger);
                }
            }
        } catch (FileNotFoundException e) {
            // wrap into ApplicationException
            throw new ProcessingException(e);
        } catch (IOException e) {
            // wrap into ApplicationException
            throw new ProcessingException(e);
        } catch (TransformerException e) {
            // wrap into ApplicationException
            throw new ProcessingException(e);
        }

    }

    /**
     * Hack to set the encoding of Java to UTF-8
     */
    protected void setEncodingToUtf8() {
        try {
            logger.error(Charset.defaultCharset());
            setDefaultCharset("UTF-8");
            logger.error(Charset.defaultCharset());
        } catch (Exception e) {
            logger.error("Setting UTF-8 failed!");
        }
    }

    private void setDefaultCharset(String charsetName) throws Exception {
        // This reflectively overwrites a private JDK field, so it depends on the JDK's internal
        // field name; any failure is only logged.
        Field defaultCharsetField = Charset.class.getDeclaredField("defaultCharset");
        defaultCharsetField.setAccessible(true);
        defaultCharsetField.set(null, Charset.forName(charsetName));
    }
    
    public static void showFile(String fileToShow, String programName, Logger logger) {
        CommandExecutor commandExecutor = new CommandExecutor();
        
        String absolutePath = new File(fileToShow).getAbsolutePath();
        if (programName == null) {
            if (ch.dorreno.suite.shared.commons.Utils.isWindows()) {
               try {
            	   // On Windows the file is handed to the shell's file-protocol handler; elsewhere
            	   // "open" is used.
            	   Runtime.getRuntime().exec("rundll32 url.dll, FileProtocolHandler "+ absolutePath);
               } catch(IOException e){logger.error(e.getMessage());};
            } else {
              commandExecutor.exec("open " + absolutePath, null, logger);
            }
        } else {
            // The viewer and path are joined with a single space, so a path containing spaces is
            // split by the command executor.
            commandExecutor.exec(programName + " " + absolutePath, null, logger);
        }
    }
}
