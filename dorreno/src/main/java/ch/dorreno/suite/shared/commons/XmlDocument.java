package ch.dorreno.suite.shared.commons;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An XML document kept as its original bytes; the DOM is parsed on first use.
 */
public class XmlDocument {

	/** the DOM, parsed once by getDOM */
	protected Document xmlDoc = null;
	private final byte[] xmlBytes;
	private final String inputFilename;

	public XmlDocument(InputStream xmlStream, String fileName) throws IOException {
		this(IOUtils.toByteArray(xmlStream), fileName);
	}

	public XmlDocument(byte[] byteArr, String fileName) {
		xmlBytes = byteArr;
		inputFilename = fileName;
	}

	public XmlDocument(String path) throws IOException {
		this(FileUtils.readFileToByteArray(new File(path)), path);
	}

	/**
	 * A new stream over the original bytes on every call.
	 */
	public InputStream getInputStream() {
		return new ByteArrayInputStream(xmlBytes);
	}

	public String getInputFilename() {
		return inputFilename;
	}

	/**
	 * The namespace-aware DOM; a document that is not well-formed throws IllegalStateException.
	 */
	public Document getDOM() {
		if (xmlDoc == null) {
			try {
				DOMParser parser = new DOMParser();
				parser.setFeature("http://xml.org/sax/features/namespaces", true);
				parser.parse(new InputSource(getInputStream()));
				xmlDoc = parser.getDocument();
			} catch (Exception e) {
				throw new IllegalStateException("XML document '" + inputFilename + "' cannot be parsed: " + e.getMessage(), e);
			}
		}
		return xmlDoc;
	}

	public String getXMLasString() {
		return XmlUtils.nodeToString(getDOM());
	}

	/**
	 * First descendant element of parent with the local name, or null.
	 */
	public Node getNodeByTagName(Node parent, String localName) {
		return XmlUtils.getNodeByNodeName(parent, localName);
	}

	/**
	 * Text of the first child element childLocal of the first element parentLocal, or null.
	 */
	public String getSingleNodeText(String parentLocal, String parentNs, String childLocal, String childNs) {
		NodeList parents = getDOM().getElementsByTagNameNS(parentNs, parentLocal);
		if (parents.getLength() > 0) {
			for (Node child = parents.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
				if (childLocal.equals(child.getLocalName()) && childNs.equals(child.getNamespaceURI())) {
					return child.getTextContent();
				}
			}
		}
		return null;
	}

	public void save(Document doc, String filename) throws IOException {
		XmlUtils.save(doc, filename);
	}
}
