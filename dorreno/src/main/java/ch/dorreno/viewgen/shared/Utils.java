/*
 * Static helpers for the view generator, chiefly XML-to-PDF rendering. xmlToPDF copies the bundled
 * fop.xconf into a temporary file and the fonts into the temp directory, builds a FOP factory from
 * that config, and pipes an XSLT transformation's output straight into FOP. The XML input is
 * parsed through createXmlSource, with external entities and external DTDs switched off. Among the
 * remaining helpers are logging, reading streams into strings or bytes, reading a property from
 * ViewgenConfig.xml, and printing debug data to standard output.
 */
package ch.dorreno.viewgen.shared;

import ch.dorreno.suite.shared.commons.FileUtil;
import ch.dorreno.viewgen.Viewgen;
import ch.dorreno.viewgen.util.ManifestProperties;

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

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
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

public class Utils {

	/**
	 * Generates a PDF from an XSLT description, a document IS and FO data
	 * 
	 * @param xmlToPdfInfo
	 * @param out stream of type OutputStream for writing the pdf data
	 * @throws IOException
	 */
	public static void xmlToPDF(XmlToPdfInfo xmlToPdfInfo, OutputStream out) throws IOException, TransformerException {

		// Sets the JUL logger for org.apache.fop to SEVERE, which silences FOP's warnings and info
		// messages for the whole JVM, not only for this call.
		java.util.logging.Logger julLogger = java.util.logging.Logger.getLogger("org.apache.fop");        
		julLogger.setLevel(java.util.logging.Level.SEVERE);

		File xconf = null;
		try {
			
			// The suffix has no dot, so names look like tempFop123xconf. createTempFile throws
			// IOException if the temp directory does not exist, and the catch below turns that
			// into a TransformerException.
			xconf = File.createTempFile("tempFop", "xconf", new File(xmlToPdfInfo.getTempDir()));
			InputStream fopConfIS = Viewgen.class.getResourceAsStream("/fop.xconf"); 
			FileUtil.copyInputStreamToFile(fopConfIS, xconf);
			
			// Setup fonts and configuration
			FopConfParser parser = new FopConfParser(xconf);
			FopFactoryBuilder builder = parser.getFopFactoryBuilder();

			FopFactory fopFactory = builder.build();
			// Fonts are copied next to the configuration, where fop.xconf refers to them, before
			// any rendering starts.
			copyFontsToTempDir(xmlToPdfInfo.getTempDir());
			
			FOUserAgent foUserAgent = fopFactory.newFOUserAgent();

			// Construct fop with desired output format
			out = new BufferedOutputStream(out);
			// FOP writes the PDF into the buffered wrapper. Closing that wrapper in the finally
			// block flushes it and closes the caller's stream as well.
			Fop fop = fopFactory.newFop(MimeConstants.MIME_PDF, foUserAgent, out);

			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(xmlToPdfInfo.getXslSource());

			// A null arguments table sets no parameters. Each key is cast to String, so a
			// non-String key raises ClassCastException, which the catch below wraps.
			if (xmlToPdfInfo.getArguments() != null) {
				Enumeration enumeration = xmlToPdfInfo.getArguments().keys();

				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					Object value = xmlToPdfInfo.getArguments().get(key);
					transformer.setParameter(key, value);
				}
			}

			Source src = createXmlSource(xmlToPdfInfo.getXmlInputStream());

			// SAXResult feeds the transformer's SAX events straight into FOP's handler, so the
			// stylesheet must emit XSL-FO and no intermediate FO document is kept.
			Result res = new SAXResult(fop.getDefaultHandler());

			transformer.transform(src, res);

		} catch (Exception e) {
			// Every failure, including an IOException from copying the config or the fonts, leaves
			// as a TransformerException that carries only the original message.
			throw new TransformerException(e.getMessage());
		} finally {
			// Runs on success and on failure: the output stream is closed and the temporary config
			// is deleted.
			out.close();
			FileUtil.deleteQuietly(xconf);
		}

	}
	
	/**
	 * Namespace awareness is needed for XSLT to match namespaced elements. With external general
	 * and parameter entities and external DTD loading turned off, the parser does not fetch
	 * anything a DOCTYPE refers to.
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

		String[] filenames = {"/fonts/LiberationSans-Regular.ttf",
				  			  "/fonts/LiberationSans-Bold.ttf",
				  			  "/fonts/LiberationSerif-Bold.ttf",
				  			  "/fonts/LiberationSerif-Regular.ttf"}; 
	
		for (String filename : filenames)
			copyResourceToFile(tempDir, filename);
	}
	
	/**
	 * tempDir is joined with the absolute resource name, e.g. "/tmp/pdf" +
	 * "/fonts/LiberationSans-Bold.ttf" gives "/tmp/pdf/fonts/LiberationSans-Bold.ttf". An existing
	 * file is kept, so repeated runs copy each font only once.
	 */
	private static void copyResourceToFile(String tempDir, String filename) throws IOException {

		// only copy the resource if it is not already in the temp directory
		if (!FileUtil.exists(tempDir + filename)) {

			InputStream fontIS = Viewgen.class.getResourceAsStream(filename);
			File fontFile = new File(tempDir + filename);
			FileUtil.copyInputStreamToFile(fontIS, fontFile);
		}
	}

	public static String getVersionFromPlugin(AbstractReport abstractReport) {

		return ManifestProperties.getImpVersion();
	}

	/**
	 * Reads byte by byte until -1 and decodes the collected bytes with the platform default
	 * charset. The stream is not closed, so the caller keeps ownership of it.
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

	/**
	 * Logt eine Message und/oder wird eine Exception geworfen 
	 * 
	 * @param meldung	Message text für Exception und/oder Log
	 * @param logNiveau bestimmt Mges.-Typ im log; nur Level TRACE, DEBUG, INFO,  WARN, ERROR und FATAL erlaubt 
	 * @param log	org.apache.log4j.Logger; aufrufende logging activity
	 * @param doException wenn true: Exception mit diesem Text werfen statt loggen
	 * @throws Exception
	 */
	public static void logOrThrow(String meldung, org.apache.log4j.Level logNiveau, org.apache.log4j.Logger log, boolean doException) throws Exception {

		// With doException set, the message is thrown as a plain Exception and nothing is logged,
		// whatever the level.
		if (doException) {

			throw new Exception(meldung);
		}

		if (log == null) { // Module ohne Logger: Konsolen-Logger verwenden

			log = LoggerUtils.getConsoleLogger(logNiveau);
		}

		// Levels are compared by their int value. Any level not listed, e.g. ALL or OFF, is logged
		// at INFO, and a null level throws NullPointerException.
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
			break;			
		}
	}

	public static String getResourcePath() {
		// Returns the directory that holds fop.xconf on the classpath: a path of
		// /app/classes/fop.xconf yields /app/classes.
		String resPath = Viewgen.class.getResource("/fop.xconf").getPath();
		return resPath.substring(0, resPath.lastIndexOf("/"));
	}

	public static void debugOutput(Hashtable xsltArguments) {

		System.out.println("***** Hashtable debugOutput *****");
		Set<String> keys = xsltArguments.keySet();
		for(String key: keys) {
			System.out.println("Key: " + key + ";   Value: " + xsltArguments.get(key));
		}
	}

	public static void debugOutput(Exception e) {

		System.out.println(e.getMessage());
		StackTraceElement[] se = e.getStackTrace();

		System.out.println("******************************* debugOutput stackTraceElements *****************************************");
		System.out.println( se.getClass().getName() );
		for( StackTraceElement element : se ){
			System.out.print( element.getClassName() + ":" + element.getLineNumber() + " " + element.getMethodName()+ "\n" );
		}	
		System.out.println("************************************************************************");	
	}

	/**
	 * Zeigt den Byte array inHalt
	 * @param bytes
	 */
	public static void debugOutput(byte[] bytes) {

		String text = new String(bytes);
		System.out.println(text);
	}

	/**
	 * A combined style such as Font.BOLD | Font.ITALIC (value 3) matches no case and yields
	 * "normal".
	 */
	private static String fontStyleToString(int fontStyle) {

		switch (fontStyle) {

		case Font.PLAIN:
			return "normal";
		case Font.BOLD:
			return "bold";
		case Font.ITALIC:
			return "italic";
		default:
			return "normal";
		}
	}

	/**
	 * The file is resolved against the working directory and read again on each call. A missing
	 * file, malformed XML or any other failure returns null, exactly as an absent key does.
	 */
	public static String getConfigProperty(String key) {

		try {
			Properties configProperties = new Properties();
			FileInputStream fis = new FileInputStream("ViewgenConfig.xml");

			configProperties.loadFromXML(fis);
			return configProperties.getProperty(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Copies one byte at a time until read returns -1. An empty stream gives an empty array, and
	 * the stream is left open.
	 */
	public static byte[] toByteArrayUsingJava(InputStream is) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int reads = is.read(); 

		while(reads != -1){ 
			baos.write(reads); 
			reads = is.read(); 
		} 

		return baos.toByteArray();
	}
}
