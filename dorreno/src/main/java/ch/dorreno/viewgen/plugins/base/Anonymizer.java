package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.shared.TransformerAggregation;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

/**
 * This class provides the possibility to anonymize a dorreno xml document to create test data.
 *
 */
public class Anonymizer {
	
	private String xsl;

    /**
     * Anonymize the document.
     * For this the makeAnonymous.xsl stylesheet is used.
     *
     * @param vd The ViewgenDocument to anonymize.
     * @return An anonymized version of the ViewgenDocument. The input ViewgenDocument ist not changed.
     * @throws ProcessingException This exception occurs when a problem with the TransformerAggregation occurs.
     */
	public ViewgenDocument anonymize(ViewgenDocument vd) throws ApplicationException {
		try {
			/* get stylesheet */
			xsl = Version.valueOf(vd.getVersion()) + "/xsl/anonymize/makeAnonymous.xsl";
			TransformerAggregation trans = new TransformerAggregation(getClass().getClassLoader().getResource(xsl));
			/* transform */
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(baos);
			// Null parameters: the stylesheet runs with no external parameters.
			trans.doTransform(vd.getInputStream(), null, result);
			/* make anonymized ViewgenDocument */
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			return new ViewgenDocument(bais, vd.getInputFilename());
		} catch (IOException e) {
			throw new ProcessingException(e);
		} catch (TransformerConfigurationException e) {
			// A configuration failure means the bundled stylesheet cannot be loaded, so it is
			// raised unchecked rather than as a processing error.
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			throw new ProcessingException(e);
		}
	}
	
    /**
     * Anonymize the document. Output to OutputStream
     * For this the makeAnonymous.xsl stylesheet is used.
     *
     * @param vd The ViewgenDocument to anonymize.
     * @param baos The stream to output the result.
     * @throws ProcessingException This exception occurs when a problem with the TransformerAggregation occurs.
     */
	public void anonymize(ViewgenDocument vd, ByteArrayOutputStream baos) throws ProcessingException {
		try {
			/* get stylesheet */
			xsl = Version.valueOf(vd.getVersion()) + "/xsl/anonymize/makeAnonymous.xsl";
			TransformerAggregation trans = new TransformerAggregation(getClass().getClassLoader().getResource(xsl));
			/* transform */
			StreamResult result = new StreamResult(baos);
			trans.doTransform(vd.getInputStream(), null, result);
			
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			throw new ProcessingException(e);
		}
	}
}
