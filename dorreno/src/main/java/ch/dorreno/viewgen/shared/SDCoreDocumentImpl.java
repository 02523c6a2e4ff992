package ch.dorreno.viewgen.shared;

import java.io.IOException;
import java.io.StringReader;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.DeferredCommentImpl;
import org.apache.xerces.dom.DeferredDocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is an extension of the CoreDocumentImpl class with the addition
 * to be able to load an XML string directly into the document element
 * of an existing DOM.
 * 
 * It is done as extension because the document element is only
 * accessible as protected member of the superclass.
 * 
 * @see org.apache.xerces.dom.CoreDocumentImpl
 */
public class SDCoreDocumentImpl extends CoreDocumentImpl {

    /**
     * Uses the given node (or the document element of its owner) as
     * document element.
     */
    public SDCoreDocumentImpl(Node dom) {
        super();
        
        try {
            // A ClassCastException leads to the fallbacks below; if none of them applies,
            // docElement stays unset and loadXML fails.
            docElement = (ElementImpl) dom;
        } catch (Exception e) {
            if (dom instanceof DeferredDocumentImpl ) {
                docElement = (ElementImpl) ((DeferredDocumentImpl )dom).getDocumentElement();
            }
            if (dom instanceof DeferredCommentImpl ) {
                // For a comment node, the document element of its owner document is used.
                docElement = (ElementImpl) ((DeferredCommentImpl )dom).getOwnerDocument().getDocumentElement();
            }                
        }
    }

    public boolean loadXML(String source) {
        // False when the source cannot be parsed.
        return writeToDOM(docElement, Node.ELEMENT_NODE, source);
    }

    private boolean writeToDOM(Node target, short type, String xmlStr ) {
        String xmlStrNormed = xmlStr;
        
        // With ELEMENT_NODE, the target's owner document adopts the parsed nodes; any other type
        // treats the target itself as a document.
        Document futureOwner
            = (type == Node.ELEMENT_NODE)? target.getOwnerDocument() : (Document) target;
        DOMParser parser = new DOMParser();
        try {
            // External entities and external DTDs are switched off, so parsing a string never
            // fetches outside resources.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // keep the parser defaults if a feature is not supported
        }
        
        StringReader aReader = new StringReader(xmlStrNormed);
        InputSource aSource = new InputSource(aReader);
        try {
            parser.parse(aSource);
        } catch (SAXException e) {
            // In case that there is any white space before the <?xml ...
            xmlStrNormed = xmlStr.substring(Math.max(0, xmlStr.indexOf("<")));
            aReader = new StringReader(xmlStrNormed);
            aSource = new InputSource(aReader);
            try {
                parser.parse(aSource);
            } catch (SAXException e1) {
                return false;
            } catch (IOException e1) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        
        Document aDocument = parser.getDocument();
        Element parsedRoot = aDocument.getDocumentElement();

        Node newElem = null;
        if (futureOwner instanceof CoreDocumentImpl) {
            // Try to adopt the node first, fall back to a deep import
            newElem = futureOwner.adoptNode(parsedRoot); 
            if (newElem == null) {
                newElem = futureOwner.importNode(parsedRoot, true);
            }
        } else {
            newElem = futureOwner.importNode(parsedRoot, true);
        }
        
        // Now insert the new element otherwise it would not appear at all.
        target.insertBefore(newElem, target.getFirstChild());
        return true;
    }
}
