/*
 * Validates XML against bundled XML Schemas with a Xerces SAX parser. A static table maps each
 * supported namespace to a schema file on the class path, and the public validate overloads all
 * end in validate(InputSource, Hashtable). The parser passes problems to this object as error
 * handler, which collects them in per-instance fields, and the collected text comes back as a
 * single DocumentStructureException. validateDocument is the entry point used for ViewgenDocument
 * objects.
 */
package ch.dorreno.viewgen.shared;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.DocumentStructureException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.XMLReaderFactory;

public class XmlValidator implements EntityResolver, ErrorHandler {

	protected static final Log log = LogFactory.getLog(XmlValidator.class);

	/**
	 * Maps namespace URI to schema URL; filled once at class load and passed by the overloads
	 * without a map argument.
	 */
	protected static final Hashtable<String, String> schemaLocation = new Hashtable<String, String>();

	static {
		// schemaLocation mapping
		URL url;
		// Every listed resource must be on the class path: getResource returns null for a missing
		// one, toExternalForm then throws, and class initialisation fails.
		url = XmlValidator.class.getClassLoader().getResource("schemas/schemas.xmlsoap.org-soap.xsd");
		schemaLocation.put("http://schemas.xmlsoap.org/soap/envelope/", url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("schemas/oasis-200401-wss-wssecurity-secext-1.0.xsd");
		schemaLocation.put("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
						url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("schemas/oasis-200401-wss-wssecurity-utility-1.0.xsd");
		schemaLocation.put("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd",
						url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("schemas/xenc-schema.xsd");
		schemaLocation.put("http://www.w3.org/2001/04/xmlenc#", url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("schemas/xmldsig-core-schema.xsd");
		schemaLocation.put("http://www.w3.org/2000/09/xmldsig#", url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("schemas/xml.xsd");
		schemaLocation.put("http://www.w3.org/XML/1998/namespace", url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("schemas/ws-addressing.xsd");
		schemaLocation.put("http://schemas.xmlsoap.org/ws/2004/08/addressing", url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("schemas/xml-exc-c14n.xsd");
		schemaLocation.put("http://www.w3.org/2001/10/xml-exc-c14n#", url.toExternalForm());
		// SalaryDeclaration Schema Versions
		url = XmlValidator.class.getClassLoader().getResource("20130514/wsdl/SalaryDeclarationServiceTypes.xsd");
		// Only the newer version gets a Common entry below, since getCommonNS returns null for
		// NS20130514 and Hashtable rejects null keys.
		schemaLocation.put(VersionUtils.getSalaryDeclarationServiceTypesNS(Version.NS20130514), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20130514/wsdl/SalaryDeclaration.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationNS(Version.NS20130514), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20130514/wsdl/SalaryDeclarationContainer.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationContainerNS(Version.NS20130514), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20130514/wsdl/SalaryDeclarationTxAB.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationTxABNS(Version.NS20130514), url.toExternalForm());
		
		url = XmlValidator.class.getClassLoader().getResource("20200220/wsdl/SalaryDeclarationServiceTypes.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationServiceTypesNS(Version.NS20200220), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20200220/wsdl/SalaryDeclaration.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationNS(Version.NS20200220), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20200220/wsdl/SalaryDeclarationContainer.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationContainerNS(Version.NS20200220), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20200220/wsdl/Common.xsd");
		schemaLocation.put(VersionUtils.getCommonNS(Version.NS20200220), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20200220/wsdl/SalaryDeclarationTxAB.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationTxABNS(Version.NS20200220), url.toExternalForm());
	}
	
	/**
	 * Hashtable keys come in no fixed order, so the list is sorted to give callers a stable order.
	 */
	public ArrayList<String> getSupportedSchema() {
		ArrayList<String> nsList = new ArrayList<String>();
		Enumeration<String> keys =  schemaLocation.keys();
		while (keys.hasMoreElements()) {
			nsList.add(keys.nextElement());
		}
		
		Collections.sort(nsList);
		return nsList;
	}

	
	public void validate(File file) 
	throws FileNotFoundException, 
		ApplicationException {
		validate(file, schemaLocation);
	}
	
	public void validate(InputStream inputStream) throws DocumentStructureException {
		validate(new InputSource(inputStream), schemaLocation);
	}
	
	public void validate(InputSource source)
	throws DocumentStructureException {
		validate(source, schemaLocation);
	}
	
	
	public void validate(File file, Hashtable<String, String> schemaLocation) 
	throws DocumentStructureException, 
		FileNotFoundException {
		validate(new InputSource(new FileInputStream(file)), schemaLocation);
	}
	
	/**
	 * The element is serialized and parsed again, so it is validated as if it were a document of
	 * its own.
	 */
	public void validate(Element element, Hashtable<String, String> schemaLocation)
	throws DocumentStructureException {
		String xml = XmlUtils.nodeToString(element);
		validate(new InputSource(new StringReader(xml)), schemaLocation);
	}

	public void validate(InputSource source, Hashtable<String, String> schemaLocation)
	throws DocumentStructureException {
		// Reset here so a reused validator does not report errors from an earlier run.
		validationLog = "";
		hasValidationError = false;
		try {
			// If this Xerces class cannot be loaded, createXMLReader throws a SAXException, which
			// ends up as a DocumentStructureException below.
			XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			parser.setFeature("http://xml.org/sax/features/validation", true);
			parser.setFeature("http://xml.org/sax/features/namespaces", true);
			// Schema validation needs both the general validation and the namespace features set
			// above.
			parser.setFeature("http://apache.org/xml/features/validation/schema", true);
			// do not load external general entities from the validated document
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// nor a DTD: with validation on, Xerces loads an external DTD whatever the features say,
			// so the document may not declare a doctype (the schemas' own doctypes still load)
			parser.setProperty("http://xml.org/sax/properties/lexical-handler", new DefaultHandler2() {
				@Override
				public void startDTD(String name, String publicId, String systemId) throws SAXException {
					throw new SAXException("DOCTYPE is not allowed in the document");
				}
			});

			// build the external schema location property from the
			// namespace to schema mapping
			StringBuilder schemaPropString = new StringBuilder();
			// Builds alternating tokens, e.g. "nsA urlA nsB urlB ", which Xerces reads as
			// namespace and schema location pairs; no schemaLocation hints in the document are
			// needed.
			Enumeration<String> nsElements = schemaLocation.keys();
			while (nsElements.hasMoreElements()) {
				String key = nsElements.nextElement();
				String value = schemaLocation.get(key);
				schemaPropString.append(key).append(" ").append(value).append(" ");
			}

			parser.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", schemaPropString.toString());
			// Lets resolveEntity serve the bundled XMLSchema.dtd instead of fetching it over the
			// network.
			parser.setEntityResolver(this);
			// The handler methods record problems without throwing, so parsing goes on and all
			// messages are gathered in one run.
			parser.setErrorHandler(this);
			parser.parse(source);

			// Turns all collected messages into one exception, caught below as a SAXException.
			if (hasValidationError)
				throw new SAXException(validationLog);

		}
		catch (SAXNotRecognizedException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
		catch (SAXNotSupportedException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
		catch (SAXParseException ex) {
			throw new DocumentStructureException(ex.getMessage(), ex);
		}
		catch (IOException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
		catch (SAXException ex) {
			throw new DocumentStructureException(ex.getMessage(), ex);
		}

	}

	// SAX error handler implementation, per validator
	private boolean hasValidationError = false;
	/**
	 * Grows with one line per reported problem, each starting with a newline and its kind.
	 */
	private String validationLog = "";

	/**
	 * <code>error</code> method implemented according to interface
	 * <code>ErrorHandler</code>.
	 * 
	 * @param exception
	 *            a <code>SAXParseException</code> value
	 * @exception SAXException
	 *                if an error occurs
	 */
	public void error(SAXParseException exception) throws SAXException {
		// Records a recoverable error; the failure is reported only after parse returns.
		log.error("Parser error!", exception);
		validationLog += "\nParser error: " + exception.getMessage();
		hasValidationError = true;
	}

	/**
	 * <code>fatalError</code> method implemented according to interface
	 * <code>ErrorHandler</code>.
	 * 
	 * @param exception
	 *            a <code>SAXParseException</code> value
	 * @exception SAXException
	 *                if an error occurs
	 */
	public void fatalError(SAXParseException exception) throws SAXException {
		// Recorded like the other kinds; the document is rejected once parsing stops.
		log.error("Validation error!", exception);
		validationLog += "\nValidation error: " + exception.getMessage();
		hasValidationError = true;
	}

	/**
	 * <code>warning</code> method implemented according to interface
	 * <code>ErrorHandler</code>.
	 * 
	 * @param exception
	 *            a <code>SAXParseException</code> value
	 * @exception SAXException
	 *                if an error occurs
	 */
	public void warning(SAXParseException exception) throws SAXException {
		// Warnings also set the error flag, so a document that yields only warnings is still
		// rejected.
		log.error("Warning!", exception);
		validationLog += "\nWarning: " + exception.getMessage();
		hasValidationError = true;

	}

	// SAX
	// Entity Resolver Implementation for resolving
	// imported schemas
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		// Only the DTD referenced by the XML Schema schema is redirected to the class path; null
		// for anything else leaves resolution to the parser.
		if (systemId.equals("http://www.w3.org/2001/XMLSchema.dtd")) {
			return new InputSource(this.getClass().getClassLoader().getResourceAsStream("schemas/XMLSchema.dtd"));
		}
		else {
			return null;
		}
	}
	
	/**
	 * A new validator per call keeps the error fields of separate validations apart. The document
	 * is re-read from its input stream.
	 */
	public static void validateDocument(ViewgenDocument vd) 
		throws DocumentStructureException {
		XmlValidator validator = new XmlValidator();
		validator.validate(vd.getInputStream());

	}

}
