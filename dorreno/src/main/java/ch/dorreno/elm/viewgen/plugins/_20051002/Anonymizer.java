/*
 * Anonymizes a ViewgenDocument by running it through makeAnonymous.xsl, looked up on the class
 * path under a folder named after the document's version. One overload buffers the result and
 * wraps it in a new ViewgenDocument that keeps the input filename; the other writes the
 * transformed bytes into a caller-supplied stream. Both build a new transformer on every call.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.elm.viewgen.shared.TransformerAggregation;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.shared.basicshared.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

public class Anonymizer
{	
	/**
	 * Overwritten by each call with the resource path just used.
	 */
	private String xsl;
	
	public ViewgenDocument anonymize(ViewgenDocument vd) throws ConfigurationException, ApplicationException {
		try {
			xsl = Version.valueOf(vd.getVersion()) + "/xsl/anonymize/makeAnonymous.xsl";
			TransformerAggregation trans = new TransformerAggregation(getClass().getClassLoader().getResource(xsl));
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(baos);
			
			trans.doTransform(vd.getInputStream(), null, result);
		
			// The new document reads from a copy of the finished output, not from baos itself.
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			
			return new ViewgenDocument(bais, vd.getInputFilename());

		} catch (IOException e) {
			// Stylesheet setup failures map to ConfigurationException; read and transform failures
			// map to ProcessingException.
			throw new ProcessingException(e);
		} catch (TransformerConfigurationException e) {
			throw new ConfigurationException(e);
		} catch (TransformerException e) {
			throw new ProcessingException(e);
		}
	}
	

	/**
	 * Output is appended after anything baos already holds. IOException is not caught here, unlike
	 * the returning overload.
	 */
	public void anonymize(ViewgenDocument vd, ByteArrayOutputStream baos) throws ProcessingException, ConfigurationException {
		try {
			xsl = Version.valueOf(vd.getVersion()) + "/xsl/anonymize/makeAnonymous.xsl";
			TransformerAggregation trans = new TransformerAggregation(getClass().getClassLoader().getResource(xsl));
			StreamResult result = new StreamResult(baos);
			trans.doTransform(vd.getInputStream(), null, result);
		}
		catch (TransformerConfigurationException e) {
			throw new ConfigurationException(e);
		} catch (TransformerException e) {
			throw new ProcessingException(e);
		}
	}
}
