package ch.dorreno.suite.shared.commons;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers. Names are compared by local name, so the namespace prefix does not matter.
 */
public class XmlUtils {

	private static String localName(Node node) {
		String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * First descendant element (depth first) with the local name, or null; a null parent gives null.
	 */
	public static Node getNodeByNodeName(Node parent, String localName) {
		if (parent == null) {
			return null;
		}
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (localName.equals(localName(child))) {
					return child;
				}
				Node found = getNodeByNodeName(child, localName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Descendant elements with the local name, in document order; the search does not go into a
	 * matched element, so a Person inside a Person is not counted twice.
	 */
	public static List<Node> getNodesByNodeName(Node parent, String localName) {
		List<Node> result = new ArrayList<Node>();
		if (parent != null) {
			for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (localName.equals(localName(child))) {
						result.add(child);
					} else {
						result.addAll(getNodesByNodeName(child, localName));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Direct child element with the local name, or null.
	 */
	public static Node getChildNodeByName(Node parent, String localName) {
		if (parent != null) {
			for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE && localName.equals(localName(child))) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Text content of the node; "" for null.
	 */
	public static String getTextContentOfNode(Node node) {
		return node == null || node.getTextContent() == null ? "" : node.getTextContent();
	}

	public static Node getNodeUsingXPath(Node node, String expression, NamespaceContext context) throws XPathExpressionException {
		return (Node) newXPath(context).evaluate(expression, node, XPathConstants.NODE);
	}

	public static NodeList getNodesUsingXPath(Node node, String expression, NamespaceContext context) throws XPathExpressionException {
		return (NodeList) newXPath(context).evaluate(expression, node, XPathConstants.NODESET);
	}

	private static XPath newXPath(NamespaceContext context) {
		XPath xpath = XPathFactory.newInstance().newXPath();
		if (context != null) {
			xpath.setNamespaceContext(context);
		}
		return xpath;
	}

	/**
	 * Serializes the node without XML declaration; a failure gives "".
	 */
	public static String nodeToString(Node node) {
		try {
			StringWriter writer = new StringWriter();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reads the stream into memory and returns a copy that starts at the first '<', so a byte
	 * order mark or other bytes before the XML start are skipped.
	 */
	public static InputStream copyInputStreamSkipEncStart(InputStream in) throws IOException {
		byte[] bytes = IOUtils.toByteArray(in);
		int start = 0;
		while (start < bytes.length && bytes[start] != '<') {
			start++;
		}
		if (start == bytes.length) {
			start = 0;
		}
		return new ByteArrayInputStream(bytes, start, bytes.length - start);
	}

	/**
	 * Writes the document to the file, indented; missing directories are created.
	 */
	public static void save(Document doc, String filename) throws IOException {
		try {
			FileUtil.createDirectoryForFileIfNotExists(filename);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(new File(filename)));
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
