/*
 * Parses XML into DOM documents from a stream or a URI and writes a document back to a file as
 * indented XML. Both parse methods draw on one shared factory that the static initializer
 * configures once. Parse failures surface as ProcessingException, and write failures as
 * IOException.
 */
package ch.dorreno.viewgen.util;

import ch.dorreno.suite.shared.commons.FileUtil;
import ch.dorreno.viewgen.ProcessingException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XmlUtils {


	/**
	 * Shared by both parse methods. Each call builds its own DocumentBuilder from it rather than
	 * sharing one builder.
	 */
	private static final DocumentBuilderFactory dbf;
	
	static {
		dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness applies to every document either parse method returns.
		dbf.setNamespaceAware(true);
		// do not load external entities from parsed documents
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException ex) {
			// features not supported by this parser implementation
		}
	}
	

	/**
	 * Convenience method to parse a new document from a stream
	 * 
	 * @return document The created document
	 */
	public static Document newDocument(InputStream is) throws ProcessingException {
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			return db.parse(is);

		}
		catch (Exception ex) {
			// Every failure here, including builder configuration and I/O errors, becomes a
			// ProcessingException carrying the original message and cause.
			throw new ProcessingException(ex.getMessage(), ex);
		}
	}
	
	public static Document newDocument(String uri) throws ProcessingException {
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			return db.parse(uri);
		}
		catch (ParserConfigurationException ex) {
			// Unlike the stream variant, a builder configuration failure is unchecked here, while
			// parse and I/O errors become ProcessingException.
			throw new RuntimeException(ex.getMessage());
		}
		catch (SAXException e) {
			throw new ProcessingException(e);
		}
		catch (IOException e) {
			throw new ProcessingException(e);
		}
	}
	
	public static void save(Document doc, String filename) throws IOException {
		try {
			// Parent directories must exist before the transformer opens the output file.
			FileUtil.createDirectoryForFileIfNotExists(filename);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(new File(filename));
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
		}
		catch (TransformerException e) {
			// Transformer errors are rethrown as IOException with the original message, so callers
			// handle a single checked exception type.
			throw new IOException(e.getMessage());
		}
	}
	
	
	
}
