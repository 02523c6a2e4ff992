/*
 * Applies an XSL stylesheet to a salary declaration document to produce a documented XML copy,
 * writing either to the file named in the report info or to a caller's stream. Both variants pass
 * three stylesheet parameters: the language, the directory URL of the schema resource, and the
 * root schema name. The stylesheet and schema paths come from getStylesheet and getSchema, which
 * subclasses override. Each variant closes the stream it writes to when it finishes.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.TransformerAggregation;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class for the DocView plugin. Is used as a filter 
 * SalaryDeclaration -> SalaryDeclaration with single-line comments
 *
 */
public class DocView {
	
	private static final Log log = LogFactory.getLog(DocView.class);
	
	// there can and have to be definitions in the extensions
	private static final String xsl = "";
	private static final String schema = "";
	
	/**
	 * Subclasses override this and getSchema to name classpath resources; the transformation
	 * methods resolve both through the class loader.
	 */
	protected String getStylesheet()  {
		return xsl;
	}

	protected String getSchema() {
		return schema;
	}
	
	/**
	 * Transformation SalaryDeclaration -> SalaryDeclaration with single-line comments
	 * @param vd ViewgenDocument
	 * @param reportInfo ReportInfo
	 * @throws ApplicationException
	 */
	public void generateDocumentedXml(ViewgenDocument vd, ReportInfo reportInfo) throws ApplicationException {
		// Declared before the try block so the finally block can close it even if the
		// transformation fails.
		FileOutputStream fos = null;
		try {
			TransformerAggregation formTrans = new TransformerAggregation(
					getClass().getClassLoader().getResource(getStylesheet()));

			Hashtable transParams = new Hashtable();
			// The language enum is lower-cased, so a constant DE is passed as "de".
			transParams.put("language", reportInfo.getLanguage().toString().toLowerCase());
			String path = getClass().getClassLoader().getResource(getSchema()).toExternalForm();
			// Cuts the schema URL back to its directory: "file:/x/xsd/Main.xsd" becomes
			// "file:/x/xsd", with no trailing slash.
			path = path.substring(0, path.lastIndexOf('/'));
			transParams.put("path", path);
			transParams.put("rootSchema", "SalaryDeclarationServiceTypes.xsd"); // should not be hardcoded. offer option to the plugin command line

	        fos = new FileOutputStream(reportInfo.getOutputFilename());			
			StreamResult result = new StreamResult(fos);
			formTrans.doTransform(vd.getInputStream(), transParams, result);
		} catch (FileNotFoundException e) {
			throw new ProcessingException(e);
		} catch (TransformerConfigurationException e) {
			// Configuration errors leave as an unchecked RuntimeException, while transformation
			// errors become a ProcessingException.
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			throw new ProcessingException(e);
		} finally {
			flushCloseStream(fos);			
		}
	}
	
	public void generateDocumentedXml(ViewgenDocument vd, ReportInfo reportInfo, OutputStream outputStream) throws ProcessingException {
		try {
			TransformerAggregation formTrans = new TransformerAggregation(getClass().getClassLoader().getResource(getStylesheet()));

			Hashtable transParams = new Hashtable();
			transParams.put("language", reportInfo.getLanguage().toString().toLowerCase());
			String path = getClass().getClassLoader().getResource(getSchema()).toExternalForm();
			path = path.substring(0, path.lastIndexOf('/'));
			transParams.put("path", path);
			transParams.put("rootSchema", "SalaryDeclarationServiceTypes.xsd"); // should not be hardcoded. offer option to the plugin command line

			StreamResult result = new StreamResult(outputStream);
			formTrans.doTransform(vd.getInputStream(), transParams, result);
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			throw new ProcessingException(e);
		} finally {
		    // The stream belongs to the caller but is closed here, so the caller cannot write to
		    // it after this returns.
		    flushCloseStream(outputStream);
		}
	}
	
	/**
	 * Flushes before closing; an IOException from either is only logged as a warning, so it never
	 * hides an exception already being thrown from the try block.
	 */
	private void flushCloseStream(OutputStream outputStream) {
		try {
			if (outputStream != null) {
				outputStream.flush();
			    outputStream.close();
			}
		} catch (IOException e) {
		  log.warn("Closing stream failed", e);
		}
	}
	
}
