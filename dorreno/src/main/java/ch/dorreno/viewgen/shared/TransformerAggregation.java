package ch.dorreno.viewgen.shared;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.util.LocalURIResolver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TransformerAggregation {

	private Templates templates;
	private String basepath;
	
	/**
	 * Loads the templates and resolves all includes with specific basepath.
	 * @param xslFile the URL to the XSLT file
	 * @throws TransformerConfigurationException
	 */
	public TransformerAggregation(URL xslFile) throws TransformerConfigurationException {

		// The base path keeps everything from the last "/xsl" segment on, e.g. "lib/res/xsl/sd/"
		// becomes "/xsl/sd/"; a path without "/xsl" makes lastIndexOf return -1 and substring
		// throws.
		String path = FilenameUtils.getPath(xslFile.getPath());
		basepath = path.substring(path.lastIndexOf("/xsl"));
		resolveIncludes(xslFile);
	}
	
	/**
	 * Loads the templates and resolves all includes with specific basepath.
	 * @param xslFile the URL to the XSLT file
	 * @param version
	 * @throws TransformerConfigurationException
	 */
	public TransformerAggregation(URL xslFile, Version version) throws TransformerConfigurationException {

		String path = FilenameUtils.getPath(xslFile.getPath());
		// Same cut as the other constructor, but at the last segment named after the version, so
		// includes resolve relative to that version's directory.
		basepath = path.substring(path.lastIndexOf("/" + Version.valueOf(version)));
		resolveIncludes(xslFile);
	}
	
	/**
	 * Compiles the stylesheet once into reusable Templates; includes and imports are looked up
	 * through LocalURIResolver rooted at basepath, so basepath must be set before this runs.
	 */
	private void resolveIncludes(URL xslFile) throws TransformerConfigurationException {
		
		TransformerFactory factory = TransformerFactory.newInstance();
		
		factory.setURIResolver(new LocalURIResolver(basepath));
		try (InputStream xsl = xslFile.openStream()) {
			
			// The stream is closed once the templates are compiled.
			templates = factory.newTemplates(new StreamSource(xsl));
			
		} catch (IOException e) {
			// IO failures are rethrown as configuration errors carrying only the message, so the
			// original stack trace is lost.
			throw new TransformerConfigurationException(e.getMessage());
		}
	}

	/**
	 * Transforms an XML represented as an inputStream and applies the stylesheet loaded in the constructor
	 * @param xml
	 * @param params a hash of XSLT params
	 * @param result a place to transform the xml into
	 * @throws TransformerException
	 */
	public void doTransform(InputStream xml, Hashtable params, Result result) throws TransformerException {
		Source source = createXmlSource(xml);
		doTransform(source, params, result);
	}

	/**
	 * Namespace-aware parser with external entities and external DTD loading switched off, so the
	 * input XML cannot pull in outside files while being parsed.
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
	
	/**
	 * Transforms an XML represented as a DOM Node and applies the stylesheet loaded in the constructor
	 * @param xml
	 * @param params a hash of XSLT params
	 * @param result a place to store the transformed XML
	 * @throws TransformerException
	 */
	public void doTransform(Node xml, Hashtable params, Result result) throws TransformerException {
		DOMSource source = new DOMSource(xml);
		doTransform(source, params, result);
	}
	
	/**
	 * A new Transformer per call, since Templates may be shared but a Transformer is not reusable
	 * across threads; the resolver is set again because document() lookups at run time go through
	 * the transformer, not the factory.
	 */
	private void doTransform(Source source, Hashtable params, Result result) throws TransformerException {
		try {
			Transformer trans = templates.newTransformer();
			trans.setURIResolver(new LocalURIResolver(basepath));
			
			// A null parameter table means no stylesheet parameters; keys must be Strings or the
			// cast fails.
			if (params != null) {
				Enumeration enumeration = params.keys();
	
				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					Object value = params.get(key);
					trans.setParameter(key, value);
				}
			}
			trans.transform(source, result);
		} catch (TransformerException e) {
			// Every transformation failure is wrapped with the same message, keeping the cause.
			throw new TransformerException("Plugin failed", e);
		}
	}
}
