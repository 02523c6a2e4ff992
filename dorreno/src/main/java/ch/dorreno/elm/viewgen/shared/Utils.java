/*
 * Static helpers for report plugins, centred on xmlToPDF, which renders XML to PDF in one
 * streaming pass. A FOP factory is built from a temporary copy of the bundled fop.xconf, and fonts
 * are copied into the caller's temp directory. An XSLT transformer built from the caller's
 * stylesheet then feeds its output as SAX events straight into FOP. The other members read streams
 * into strings or bytes, log or throw a message at a log4j level, locate the resource directory,
 * print debug output to standard out and read single properties from an XML config file.
 */
package ch.dorreno.elm.viewgen.shared;

import ch.dorreno.elm.viewgen.Viewgen;
import ch.dorreno.elm.viewgen.util.FileUtil;
import ch.dorreno.elm.viewgen.util.ManifestProperties;
import ch.dorreno.viewgen.shared.LoggerUtils;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopConfParser;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.apache.xmlgraphics.util.MimeConstants;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Shared methods and foundation for plugins
 */
public class Utils {

    public static void xmlToPDF(XmlToPdfInfo xmlToPdfInfo, OutputStream outputStream) throws IOException, TransformerException {


        // The level is set on the shared named java.util.logging logger, so FOP messages below
        // SEVERE are suppressed process-wide, not only for this call.
        Logger julLogger = Logger.getLogger("org.apache.fop");
        julLogger.setLevel(Level.SEVERE);

        File xconf = null;
        try {
            // FopConfParser reads a file, so the classpath resource is first copied to a temp file
            // in the caller's temp directory; the suffix has no dot, giving names ending in
            // "xconf".
            xconf = File.createTempFile( "tempFop", "xconf", new File(xmlToPdfInfo.getTempDir()) );
            InputStream fopConfIS = Viewgen.class.getResourceAsStream("/fop.xconf");
            FileUtil.copyInputStreamToFile(fopConfIS, xconf);

            FopConfParser parser = new FopConfParser(xconf);
            FopFactoryBuilder builder = parser.getFopFactoryBuilder();

            FopFactory fopFactory = builder.build();

            copyFontsToTempDir(xmlToPdfInfo.getTempDir());


            FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
            // The wrapper is closed in the finally block, which also closes the caller's stream,
            // on success and on failure.
            outputStream = new BufferedOutputStream(outputStream);
            Fop fop = fopFactory.newFop(MimeConstants.MIME_PDF, foUserAgent, outputStream);


            TransformerFactory factory = TransformerFactory.newInstance();
            // Built from the plain factory, so unlike TransformerAggregation no LocalURIResolver
            // is attached to this stylesheet.
            Transformer transformer = factory.newTransformer(xmlToPdfInfo.getXslSource());

            // Same parameter copy as in TransformerAggregation: keys must be Strings, and a null
            // table means no parameters.
            if (xmlToPdfInfo.getArguments() != null) {
                Enumeration enumeration = xmlToPdfInfo.getArguments().keys();
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();
                    Object value = xmlToPdfInfo.getArguments().get(key);
                    transformer.setParameter(key, value);
                }
            }


            Source src = createXmlSource(xmlToPdfInfo.getXmlInputStream());
            // SAXResult passes the transformer's output directly into FOP's handler, so the
            // intermediate XSL-FO is never held as a whole document.
            Result res = new SAXResult(fop.getDefaultHandler());

            transformer.transform(src, res);
        } catch (Exception e) {
            // Every failure, including I/O and FOP setup errors, comes back as a
            // TransformerException carrying only the message.
            throw new TransformerException(e.getMessage());
        } finally {
            outputStream.close();
            // The temporary config file is removed on success and failure alike.
            FileUtil.deleteQuietly(xconf);
        }
    }

    /**
     * Same parser setup as in TransformerAggregation: namespace-aware, with external entities and
     * external DTDs disabled.
     */
    private static Source createXmlSource(InputStream xml) throws TransformerException {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            XMLReader reader = spf.newSAXParser().getXMLReader();
            return new SAXSource(reader, new InputSource(xml));
        } catch (ParserConfigurationException e) {
            throw new TransformerException(e);
        } catch (SAXException e) {
            throw new TransformerException(e);
        }
    }

    private static void copyFontsToTempDir(String tempDir) throws IOException {

        String[] filenames = new String[]{
                "/fonts/LiberationSans-Regular.ttf",
                "/fonts/LiberationSans-Bold.ttf",
                "/fonts/LiberationSerif-Bold.ttf",
                "/fonts/LiberationSerif-Regular.ttf"
        };

        for (String filename : filenames) {
            copyResourceToFile(tempDir, filename);
        }

    }

    private static void copyResourceToFile(String tempDir, String filename) throws IOException {
        // Existing files are kept, so repeated renders into the same temp directory copy each font
        // only once. The target is tempDir plus the resource path: "/tmp/vg" and
        // "/fonts/LiberationSans-Bold.ttf" give "/tmp/vg/fonts/LiberationSans-Bold.ttf".
        if( !FileUtil.exists(tempDir + filename) ) {
                InputStream fontIS = Viewgen.class.getResourceAsStream(filename);
                File fontFile = new File(tempDir + filename);
                FileUtil.copyInputStreamToFile(fontIS, fontFile);
        }
    }

    /**
     * Returns the implementation version from the manifest
     *
     * @param rep the report abstract
     * @return the implementation version
     */
    public static String getVersionFromPlugin(AbstractReport rep){
        // The report argument is not read; the version always comes from the manifest.
        return ManifestProperties.getImpVersion();
    }


    /**
     * Reads byte by byte until end of stream and decodes with the platform default charset; the
     * stream is left open.
     */
    public static String readInputStreamAsString(InputStream in) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int result = bis.read();
        while(result != -1) {
            byte b = (byte)result;
            buf.write(b);
            result = bis.read();
        }
        return buf.toString();
    }


    // Throws the message as exception, or logs it with the given log4j level (INFO if the level is not matched)
    public static void logOrThrow(String meldung, org.apache.log4j.Level logNiveau, org.apache.log4j.Logger log, boolean doException) throws Exception {
        // The exception path takes precedence: with doException true, nothing is logged. On the
        // logging path logNiveau must not be null, because toInt() is called on it; a missing
        // logger is replaced by a console logger for that level.
        if (doException) {
            throw new Exception(meldung);
        } else {
            if (log == null) {
                log = LoggerUtils.getConsoleLogger(logNiveau);
            }

            switch (logNiveau.toInt()) {
                case org.apache.log4j.Level.TRACE_INT:
                    log.trace(meldung);
                    break;
                case org.apache.log4j.Level.DEBUG_INT:
                    log.debug(meldung);
                    break;
                case org.apache.log4j.Level.INFO_INT:
                    log.info(meldung);
                    break;
                case org.apache.log4j.Level.WARN_INT:
                    log.warn(meldung);
                    break;
                case org.apache.log4j.Level.ERROR_INT:
                    log.error(meldung);
                    break;
                case org.apache.log4j.Level.FATAL_INT:
                    log.fatal(meldung);
                    break;
                default:
                    log.info(meldung);
            }
        }
    }

    /**
     * Returns the path to the resources (e.g. fop.xconf), even though the viewgen may be in a jar file.
     *
     * @return
     */
    public static String getResourcePath() {
        // getPath keeps the URL form. A directory entry "/opt/app/classes/fop.xconf" becomes
        // "/opt/app/classes", while inside a jar "file:/opt/app/vg.jar!/fop.xconf" becomes
        // "file:/opt/app/vg.jar!". Percent escapes such as %20 are not decoded.
        String resPath = Viewgen.class.getResource("/fop.xconf").getPath();
        // Abschneiden auf Verzeichnis:
        resPath = resPath.substring(0, resPath.lastIndexOf("/"));
        return resPath;
    }

    public static void debugOutput(Hashtable xsltArguments) {
        System.out.println("***** Hashtable debugOutput *****");
        // The raw table is viewed as Set<String>, so a non-String key throws ClassCastException
        // inside the loop.
        Set<String> keys = xsltArguments.keySet();
        for (String key : keys) {
            System.out.println("Key: " + key + ";" + "   Value: " + xsltArguments.get(key));
        }
    }

    public static void debugOutput(Exception exception) {
        System.out.println(exception.getMessage());
        StackTraceElement[] stackTraceElements = exception.getStackTrace();
        System.out.println("******************************* debugOutput stackTraceElements *****************************************");
        System.out.println(stackTraceElements.getClass().getName());
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            System.out.print(stackTraceElement.getClassName() +
                    ":" + stackTraceElement.getLineNumber() + " " + stackTraceElement.getMethodName() + "\n");
        }
        System.out.println("************************************************************************");
    }

    public static void debugOutput(byte[] bytes) {
        // Decoded with the platform default charset.
        String text = new String(bytes);
        System.out.println(text);
    }

    private static String fontStyleToString(int fontStyle) {
        // Combined styles such as BOLD|ITALIC match no case and fall back to "normal".
        switch (fontStyle) {
            case Font.BOLD:
                return "bold";
            case Font.ITALIC:
                return "italic";
            case Font.PLAIN:
                return "normal";
            default:
                return "normal";

        }
    }

    public static String getConfigProperty(String key) {
        try {
            Properties configProperties = new Properties();
            // The name is relative, so the file is looked up in the process working directory and
            // must use the Properties XML format.
            FileInputStream fis = new FileInputStream("ViewgenConfig.xml");
            configProperties.loadFromXML(fis);
            return configProperties.getProperty(key);

        } catch (Exception e) {
            // A missing file, unreadable XML or any other failure yields null, the same result as
            // an absent key.
            return null;
        }
    }

    public static byte[] toByteArrayUsingJava(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Unbuffered single-byte reads until -1; the stream is not closed.
        int reads = is.read();

        while (reads != -1) {
            baos.write(reads);
            reads = is.read();
        }

        return baos.toByteArray();
    }
}
