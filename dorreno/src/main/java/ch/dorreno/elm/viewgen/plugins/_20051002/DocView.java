/*
 * Turns a declaration document into documented XML by running the DocView stylesheet with a
 * language, a schema directory and a root schema name as parameters. The two generateDocumentedXml
 * overloads build the same parameters and differ only in the target: a file named by ReportInfo,
 * or a stream supplied by the caller. Both close their target in finally through flushCloseStream.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.TransformerAggregation;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;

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

public class DocView {
	private static final Log log = LogFactory.getLog(DocView.class);
	/**
	 * Classpath-relative resource paths resolved through this class's class loader; getStylesheet
	 * and getSchema let a subclass substitute others.
	 */
	private static final String xsl = "xsl/20051002/misc/DocView.xsl";
	private static final String schema = "schemas/20051002/SalaryDeclarationServiceTypes.xsd";
	
	protected String getStylesheet() {
		return xsl;
	}
	
	protected String getSchema() {
		return schema;
	}
	
	@SuppressWarnings("unchecked")
	public void generateDocumentedXml(ViewgenDocument vd, ReportInfo reportInfo) throws ApplicationException {
		FileOutputStream fos = null;
		try {
			TransformerAggregation formTrans = new TransformerAggregation(getClass().getClassLoader().getResource(getStylesheet()));
			Hashtable transParams = new Hashtable();
			transParams.put("language", reportInfo.getLanguage().toString().toLowerCase());
			// Strips the file name to get the schema directory URL, so
			// .../schemas/20051002/SalaryDeclarationServiceTypes.xsd becomes .../schemas/20051002,
			// which the stylesheet receives as path next to rootSchema.
			String path = getClass().getClassLoader().getResource(getSchema()).toExternalForm();
			path = path.substring( 0, path.lastIndexOf('/'));
			transParams.put("path", path);
			transParams.put("rootSchema", "SalaryDeclarationServiceTypes.xsd");
			fos = new FileOutputStream(reportInfo.getOutputFilename());
			StreamResult result = new StreamResult(fos);
	        formTrans.doTransform(vd.getInputStream(), transParams, result);
		} catch (FileNotFoundException e) {
			throw new ProcessingException(e);
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			throw new ProcessingException(e);
		} finally {
			// fos is still null if opening the file failed, and flushCloseStream tolerates that.
			flushCloseStream(fos);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void generateDocumentedXml(ViewgenDocument vd, ReportInfo reportInfo, OutputStream outputStream) throws ProcessingException {
		try {
			TransformerAggregation formTrans = new TransformerAggregation(getClass().getClassLoader().getResource(getStylesheet()));
			Hashtable transParams = new Hashtable();
			transParams.put("language", reportInfo.getLanguage().toString().toLowerCase());
			String path = getClass().getClassLoader().getResource(getSchema()).toExternalForm();
			path = path.substring( 0, path.lastIndexOf('/'));
			transParams.put("path", path);
			transParams.put("rootSchema", "SalaryDeclarationServiceTypes.xsd");
			StreamResult result = new StreamResult(outputStream);
	        formTrans.doTransform(vd.getInputStream(), transParams, result);
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			throw new ProcessingException(e);
		} finally {
			// Closes the caller's stream as well, so it cannot be written to after this call.
			flushCloseStream(outputStream);
		}
	}
	
	/**
	 * Close failures are only logged, so they never replace an exception already thrown from the
	 * try block.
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
