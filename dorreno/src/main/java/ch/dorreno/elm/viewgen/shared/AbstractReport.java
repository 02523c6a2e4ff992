/*
 * Turns a ViewgenDocument into a PDF by running an XSL stylesheet, loaded from the classpath at
 * construction, with parameters built from a ReportInfo. Subclasses name the stylesheet and the
 * supported version, and they may add parameters through addToArgumentList. generateAsFile renders
 * into memory, rejects output under 100 bytes, writes the file after creating its directory, and
 * can open it in a viewer; the public generateAsPdf streams directly to the caller. When
 * ReportInfo asks for it, the JVM default charset is switched to UTF-8 before rendering.
 */
package ch.dorreno.elm.viewgen.shared;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.elm.viewgen.util.FileUtil;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.suite.shared.commons.XmlUtils;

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

import org.apache.fop.apps.FOPException;
import org.apache.log4j.Logger;

public abstract class AbstractReport {
	
	/**
	 * These keys name entries in the parameter table that is passed to the XSL transformation as
	 * named arguments.
	 */
	protected static final String FILENAME = "filename";
	
	protected static final String VERSION = "Version";

	protected static final String BACKGROUNDIMAGE = "backgroundImage";

	protected static final String GENERATORVALUE = "Viewgen";
	private static final String GENERATOR = "Generator";

	private StreamSource xslSource;

	protected Logger logger;

	
	/**
	 * Runs from both constructors before any subclass constructor body, so getStylesheet must not
	 * depend on subclass fields; a stylesheet missing from the classpath leaves url null and
	 * throws NullPointerException.
	 */
	private void init(){
		URL url = this.getClass().getClassLoader().getResource(getStylesheet());
		this.xslSource = new StreamSource(url.toString());
	}
	
	public AbstractReport(Logger log){
		init();
		this.logger = log;
	}
	
	/**
	 * Logs to the root logger.
	 */
	public AbstractReport(){
		init();
		this.logger = Logger.getRootLogger();
	}

	protected StreamSource getXslSource(){
		return this.xslSource;
	}

	abstract public  String getStylesheet();

	/**
	 * Builds the directory prefix "xsl/" followed by the string that Version.valueOf gives for the
	 * supported version.
	 */
	protected String basePath(){		
		return "xsl/" + ch.dorreno.shared.basicshared.Version.valueOf(getSupportedVersion());
	}

	abstract public ch.dorreno.shared.basicshared.Version getSupportedVersion();
	
	private byte[] generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo) throws ConfigurationException, IOException, FOPException, TransformerException, ApplicationException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		generateAsPdf(vd, reportInfo, baos);
		
		// A result under 100 bytes counts as a failed render and is reported as a
		// ProcessingException instead of being written to disk.
		if (baos.size() < 100) {
			throw new ProcessingException("Produced PDF is probably empty!");
		}
		
		return baos.toByteArray();
	}
	
	public void generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo, OutputStream outputStream) throws IOException, TransformerException, ApplicationException {
		// This must run before the transformation so the new default charset applies to it; the
		// change affects the whole process and nothing here resets it.
		if (reportInfo.isEnforceUtf8()) {
			// enforce UTF-8
			setEncodingToUtf8();
		}
		
		Hashtable argumentList = new Hashtable();
		// The Language constant name is lower-cased, so DE becomes "de".
		argumentList.put("language", reportInfo.getLanguage().toString().toLowerCase());
		
		// Current date
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
		// Today's date as day.month.year with two-digit day and month.
		argumentList.put("currentDate", simpleDateFormat.format(new Date()));
		
		// Set metadata
		argumentList.put(FILENAME, getVdFilename(vd.getInputFilename()));
		argumentList.put(GENERATOR, GENERATORVALUE);
		argumentList.put(VERSION, Utils.getVersionFromPlugin(this));

		// Set the background image string if necessary
		if (reportInfo.isHasSpecimen()) {
			reportInfo.setBackgroundImage("img/specimen.png");
		} else {
			reportInfo.setBackgroundImage("img/empty.png");
		}
		argumentList.put(BACKGROUNDIMAGE, this.getClass().getClassLoader().getResource(reportInfo.getBackgroundImage()));

		// The subclass hook runs after the base parameters are set, so it can overwrite any of
		// them.
		argumentList = addToArgumentList(argumentList);

		XmlToPdfInfo xmlToPdfInfo = new XmlToPdfInfo();
		
		// copy the InputStream without the leading encoding declaration
		xmlToPdfInfo.setXmlInputStream(XmlUtils.copyInputStreamSkipEncStart(vd.getInputStream()));
		xmlToPdfInfo.setXslSource(this.getXslSource());
		xmlToPdfInfo.setArguments(argumentList);
		xmlToPdfInfo.setTempDir(FileUtil.backSlashToSlash(reportInfo.getTempDirectory()));
		
		Utils.xmlToPDF(xmlToPdfInfo, outputStream);
	}

	protected Hashtable addToArgumentList(Hashtable argumentList) {
		return argumentList;
	}
	
	/**
	 * Strips the directory part, so "/in/data.xml" gives "data.xml".
	 */
	protected String getVdFilename(String filenamePath) {
		File f = new File(filenamePath);
		return f.getName();
	}

	/**
	 * Creates the output directory, renders the whole PDF in memory and only then opens the file,
	 * so a failed render creates no new file. IO, FOP and transformer errors are wrapped in
	 * ProcessingException.
	 */
	public void generateAsFile(ViewgenDocument vd, ReportInfo reportInfo)
			throws ApplicationException, ConfigurationException {

		FileOutputStream fos;
		try {
			File f = new File(reportInfo.getOutputFilename());
			FileUtil.createDirectoryForFileIfNotExists(f.getPath());
			byte[] pdfByteArray = generateAsPdf(vd, reportInfo);
			fos = new FileOutputStream(reportInfo.getOutputFilename());

			try {
				fos.write(pdfByteArray);
			} catch (IOException e) {
				throw new ProcessingException(e);
			} finally {
				// Closing in finally releases the file handle even when the write fails.
				fos.close();
				
			}

			// A null viewer means the file is not shown; an empty string calls showFile with a
			// null viewer, and any other value is passed as the viewer.
			if (reportInfo.getViewer() != null) {
				if (reportInfo.getViewer().isEmpty()) {
					FileUtil.showFile(reportInfo.getOutputFilename(), null,
							this.logger);
				} else {
					FileUtil.showFile(reportInfo.getOutputFilename(),
							reportInfo.getViewer(), this.logger);
				}
			}

		} catch (FileNotFoundException e) {
			throw new ProcessingException(e);
		} catch (IOException e) {
			throw new ProcessingException(e);
		} catch (FOPException e) {
			throw new ProcessingException(e);
		} catch (TransformerException e) {
			throw new ProcessingException(e);
		}
	}

	/**
	 * The default charset is logged at error level before and after the switch; any failure is
	 * only logged, and rendering continues with the previous charset.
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

	// Overwrites the JVM default charset via reflection
	private void setDefaultCharset( String charsetName ) throws Exception {
	    // Replaces the value held in the private Charset field named defaultCharset, so this works
	    // only where that field exists and reflection may open it.
	    Field defaultCharsetField = Charset.class.getDeclaredField( "defaultCharset" );
	    defaultCharsetField.setAccessible(true);
	    defaultCharsetField.set( null, Charset.forName(charsetName) );
	}		
}
