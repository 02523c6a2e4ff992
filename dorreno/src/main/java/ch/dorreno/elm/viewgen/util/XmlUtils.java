package ch.dorreno.elm.viewgen.util;

import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.shared.basicshared.ConfigurationException;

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
   * One factory is shared. A new DocumentBuilder is made per call because builders are not
   * thread-safe.
   */
  private static final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
  static {
    dbf.setNamespaceAware(true);
    // do not resolve external entities of parsed documents
    try {
      // If the parser rejects either feature, it keeps its defaults and no error is raised.
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException e) {
      // parser does not support these features, keep its defaults
    }
  }

  /**
   * Given a stream, creates a new dom document
   * 
   * @param is, some xml document as input stream
   * @return Document DOM page
   * @throws ProcessingException
   */
  public static Document newDocument(InputStream is) throws ProcessingException {
    try {
      DocumentBuilder db = dbf.newDocumentBuilder();
      return db.parse(is);
    } catch (Exception e) {
      throw new ProcessingException(e.getMessage(), e);
    }
  }

  /**
   * Reads a file url and returns a DOM Document
   * 
   * @param uri
   * @return
   * @throws ProcessingException
   * @throws ConfigurationException
   */
  public static Document newDocument(String uri) throws ProcessingException, ConfigurationException {
    DocumentBuilder db;
    try {
      db = dbf.newDocumentBuilder();
      // The uri string is resolved by the parser as a system ID.
      return db.parse(uri);
    } catch (ParserConfigurationException e) {
      throw new ConfigurationException(e.getMessage());
    } catch (SAXException e) {
      throw new ProcessingException(e);
    } catch (IOException e) {
      throw new ProcessingException(e);
    }
  }

  /**
   * Writes the document indented to the given file, creating its directory if needed
   * 
   * @param doc
   * @param filename
   * @throws IOException
   */
  public static void save(Document doc, String filename) throws IOException {
    try {
      // The parent directory must exist before StreamResult writes to the file.
      FileUtil.createDirectoryForFileIfNotExists(filename);
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      StreamResult result = new StreamResult(new File(filename));
      DOMSource source = new DOMSource(doc);
      transformer.transform(source, result);
    } catch (TransformerException trE) {
      // Only the message of the TransformerException is kept.
      throw new IOException(trE.getMessage());
    }
  }
}
