/*
 * Compiles one XSL stylesheet into reusable Templates and applies it to XML given as a stream or
 * as a DOM node. Both constructors cut a base path from the stylesheet URL. resolveIncludes then
 * gives that path to a LocalURIResolver on the factory before compiling, so include statements are
 * looked up from it. Each public doTransform builds a Source and hands it to the private overload,
 * which creates a fresh Transformer, attaches a resolver for the same base path, copies the
 * parameters and writes to the caller's Result.
 */
package ch.dorreno.elm.viewgen.shared;

import ch.dorreno.elm.viewgen.util.LocalURIResolver;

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

/**
 * Wrapper for XSL/XSLT transformations with resolving of XSL include-statements.
 */
public class TransformerAggregation {

    /**
     * Compiled stylesheet, set once in the constructor and shared by every transformation.
     */
    private Templates templates;
    private String basepath;

    /**
     * references the location of the resources
     *
     * @param xslFile
     * @throws javax.xml.transform.TransformerConfigurationException
     */
    public TransformerAggregation(URL xslFile) throws TransformerConfigurationException {
        String path = FilenameUtils.getPath(xslFile.getPath());
        // Keeps the directory from its last "/xsl" on: "/app/res/xsl/common/main.xsl" gives
        // directory "app/res/xsl/common/" and base path "/xsl/common/". A directory without "/xsl"
        // gives index -1, and substring throws StringIndexOutOfBoundsException.
        basepath = path.substring(path.lastIndexOf("/xsl"));
        resolveIncludes(xslFile);
    }

    public TransformerAggregation(URL xslFile, ch.dorreno.shared.basicshared.Version version) throws TransformerConfigurationException {
        String path = FilenameUtils.getPath(xslFile.getPath());
        // Same cut, at the version segment instead: NS20090803 searches for "/20090803", so
        // "app/20090803/xsl/" yields "/20090803/xsl/". UNKNOWN maps to "" and matches the last
        // "/", leaving just "/".
        basepath = path.substring(path.lastIndexOf("/" + ch.dorreno.shared.basicshared.Version.valueOf(version)));
        resolveIncludes(xslFile);
    }

    private void resolveIncludes(URL xslFile) throws TransformerConfigurationException {
        TransformerFactory factory = TransformerFactory.newInstance();
        // Must be set before newTemplates, because includes are resolved while the stylesheet is
        // compiled.
        factory.setURIResolver(new LocalURIResolver(basepath));

        try (InputStream xsl = xslFile.openStream()) {
            templates = factory.newTemplates(new StreamSource(xsl));
        } catch (IOException e) {
            // Only the message of a failed read is carried over, so callers get a configuration
            // error for both I/O and stylesheet problems.
            throw new TransformerConfigurationException(e.getMessage());
        }
    }

    public void doTransform(InputStream xml, Hashtable params, Result result) throws TransformerException {
        Source source = createXmlSource(xml);
        doTransform(source, params, result);
    }

    private static Source createXmlSource(InputStream xml) throws TransformerException {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Namespace-aware parsing lets the stylesheet match namespaced elements. External
            // general and parameter entities and external DTD loading are switched off, so parsing
            // fetches nothing the input references.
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

    public void doTransform(Node xml, Hashtable params, Result result) throws TransformerException {
        DOMSource source = new DOMSource(xml);
        doTransform(source, params, result);
    }

    private void doTransform(Source source, Hashtable params, Result result) throws TransformerException {
        try {
            // A Transformer must not be shared across concurrent calls, so each call takes a new
            // one from the shared Templates.
            Transformer trans = templates.newTransformer();
            // re-register resolver on new transformation!
            trans.setURIResolver(new LocalURIResolver(basepath));

            // set parameters of the xsl transformation
            if (params != null) {
                Enumeration enumeration = params.keys();
                while (enumeration.hasMoreElements()) {
                    // Keys must be Strings or this cast throws ClassCastException; a null table
                    // skips parameter setup entirely.
                    String key = (String) enumeration.nextElement();
                    Object value = params.get(key);
                    trans.setParameter(key, value);
                }
            }

            trans.transform(source, result);
        } catch (TransformerException e) {
            // Every transformation failure is rewrapped with the message "Plugin failed" and the
            // original exception as cause.
            throw new TransformerException("Plugin failed", e);
        }
    }
}
