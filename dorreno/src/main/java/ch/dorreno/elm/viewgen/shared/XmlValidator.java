/*
 * Validates XML input against XSD schemas using the Xerces SAX parser. A table maps each namespace
 * URI to a schema file on the class path; the static one, filled at class load, covers fixed
 * standard namespaces and the salary declaration schemas of three versions. Overloads without a
 * table use it, the others take the caller's. Every overload turns its input into an InputSource
 * and ends in validate(InputSource, Hashtable), which configures the parser, passes the table as
 * external schema locations, registers this instance as entity resolver and error handler, parses,
 * and converts collected problems into exceptions. Error state sits in instance fields reset per
 * call, so a validator holds the outcome of one parse at a time.
 */
package ch.dorreno.elm.viewgen.shared;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.elm.viewgen.DocumentStructureException;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.shared.basicshared.Version;
import ch.dorreno.shared.basicshared.VersionUtils;
import ch.dorreno.suite.shared.commons.XmlUtils;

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
	
/*------------------------------------------------------------------------------------------------------------------------*\
| SCHEMA-VALIDATOR
\*------------------------------------------------------------------------------------------------------------------------*/
	
	protected static final Log log = LogFactory.getLog(XmlValidator.class);
	
	/**
	 * Keys are namespace URIs and values the external-form URL strings of the matching classpath
	 * schemas; it is the default for the overloads that take no table and the source of
	 * getSupportedSchema.
	 */
	protected static final Hashtable<String, String> schemaLocation = new Hashtable<String, String>();
	/**
	 * Reset at the start of every validate call, so the result and log belong to this validator's
	 * most recent parse.
	 */
	private boolean hasValidationError = false;
	/**
	 * Grows by one line per reported problem, each starting with a newline, and becomes the
	 * exception message when validation fails.
	 */
	private String validationLog = "";
	
	static {
		
		URL url;
		
		// add all standards schemas required for validation:
		url = XmlValidator.class.getClassLoader().getResource("schemas/schemas.xmlsoap.org-soap.xsd");
		// Schema URLs are stored via toExternalForm so they can go straight into the
		// space-separated location string built in validate.
		schemaLocation.put("http://schemas.xmlsoap.org/soap/envelope/", url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("schemas/oasis-200401-wss-wssecurity-secext-1.0.xsd");
		schemaLocation.put("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("schemas/oasis-200401-wss-wssecurity-utility-1.0.xsd");
		schemaLocation.put("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", url.toExternalForm());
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
			
		// add specific 20051002 schemas:
		url = XmlValidator.class.getClassLoader().getResource("20051002/wsdl/SalaryDeclarationServiceTypes.xsd");
		// For each version the same four schema kinds are registered, each under the namespace
		// VersionUtils returns for that version, so a document of any of the three versions finds
		// its own schema files.
		schemaLocation.put(VersionUtils.getSalaryDeclarationServiceTypesNS(Version.NS20051002), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20051002/wsdl/SalaryDeclaration.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationNS(Version.NS20051002), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20051002/wsdl/SalaryDeclarationContainer.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationContainerNS(Version.NS20051002), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20051002/wsdl/SalaryDeclarationTxAB.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationTxABNS(Version.NS20051002), url.toExternalForm());
		
		// add specific 20090803 schemas:
		url = XmlValidator.class.getClassLoader().getResource("20090803/wsdl/SalaryDeclarationServiceTypes.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationServiceTypesNS(Version.NS20090803), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20090803/wsdl/SalaryDeclaration.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationNS(Version.NS20090803), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20090803/wsdl/SalaryDeclarationContainer.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationContainerNS(Version.NS20090803), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20090803/wsdl/SalaryDeclarationTxAB.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationTxABNS(Version.NS20090803), url.toExternalForm());

		// add specific 20130514 schemas:
		url = XmlValidator.class.getClassLoader().getResource("20130514/wsdl/SalaryDeclarationServiceTypes.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationServiceTypesNS(Version.NS20130514), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20130514/wsdl/SalaryDeclaration.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationNS(Version.NS20130514), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20130514/wsdl/SalaryDeclarationContainer.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationContainerNS(Version.NS20130514), url.toExternalForm());
		url = XmlValidator.class.getClassLoader().getResource("20130514/wsdl/SalaryDeclarationTxAB.xsd");
		schemaLocation.put(VersionUtils.getSalaryDeclarationTxABNS(Version.NS20130514), url.toExternalForm());
	}
	
	
	/**
	 * returns a list of supported schema namespaces
	 * @return list of namespaces as String
	 */
	public ArrayList<String> getSupportedSchema() {
		ArrayList<String> nsList = new ArrayList<String>();
		
		Enumeration<String> keys = schemaLocation.keys();
		while(keys.hasMoreElements()){
			nsList.add(keys.nextElement());
		}
		// Sorted because Hashtable key enumeration has no defined order; the result is
		// alphabetical by namespace URI.
		Collections.sort(nsList);
		return nsList;
	}
	
	public void validate(File file) throws FileNotFoundException, ApplicationException, ConfigurationException {
		validate(file, schemaLocation);
	}
	
	public void validate(InputStream inputStream) throws DocumentStructureException, ConfigurationException {
		validate(new InputSource(inputStream), schemaLocation);
	}
	
	public void validate(InputSource source) throws DocumentStructureException, ConfigurationException {
		validate(source, schemaLocation);
	}
	
	/**
	 * The FileInputStream is opened here, so a missing file raises FileNotFoundException before
	 * any parser is created.
	 */
	public void validate(File file, Hashtable<String, String> schemaLocation) throws DocumentStructureException, ConfigurationException, FileNotFoundException {
		validate(new InputSource(new FileInputStream(file)), schemaLocation);
	}
	
	public void validate(Element element, Hashtable<String, String> schemaLocation) throws DocumentStructureException, ConfigurationException {
		// The element is serialized to text and parsed again, so it is validated as if it were the
		// root of a standalone document.
		String xml = XmlUtils.nodeToString(element);
		validate(new InputSource(new StringReader(xml)), schemaLocation);
	}
	
	public void validate(InputSource source, Hashtable<String, String> schemaLocation) throws DocumentStructureException, ConfigurationException {
		
		validationLog = "";
		hasValidationError = false;
		
		try {
			// Loads Xerces by class name; if it cannot be created, the SAXException lands in the
			// last catch and becomes a DocumentStructureException.
			XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// Schema validation needs all three features; a feature the parser rejects throws
			// SAXNotRecognizedException or SAXNotSupportedException, which surface as
			// RuntimeException.
			parser.setFeature("http://xml.org/sax/features/validation", true);
			parser.setFeature("http://xml.org/sax/features/namespaces", true);
			parser.setFeature("http://apache.org/xml/features/validation/schema", true);
			// do not resolve external general entities of the validated document
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// nor a DTD: with validation on, Xerces loads an external DTD whatever the features say,
			// so the document may not declare a doctype (the schemas' own doctypes still load)
			parser.setProperty("http://xml.org/sax/properties/lexical-handler", new DefaultHandler2() {
				// The thrown SAXException is not a SAXParseException, so it reaches the last catch
				// and leaves validate as a DocumentStructureException carrying this message.
				@Override
				public void startDTD(String name, String publicId, String systemId) throws SAXException {
					throw new SAXException("DOCTYPE is not allowed in the document");
				}
			});
			
			// get external schema location list:
			StringBuilder schemaPropString = new StringBuilder();
			// Builds namespace and location pairs separated by spaces, the format the
			// external-schemaLocation property expects; a table with "urn:a" mapped to
			// "file:/a.xsd" gives "urn:a file:/a.xsd ", trailing space included.
			Enumeration<String> nsElements = schemaLocation.keys();
			
			while(nsElements.hasMoreElements()) {
				String key = nsElements.nextElement();
				String value = schemaLocation.get(key);
				schemaPropString.append(key).append(" ").append(value).append(" ");
			}
			
			// With this property the parser can find a schema for each listed namespace even when
			// the document carries no xsi:schemaLocation hint.
			parser.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", schemaPropString.toString());
			
			// Both must be set before parse; the error handler records problems instead of
			// throwing, so recoverable problems do not stop the parse and several messages can
			// gather in validationLog.
			parser.setEntityResolver(this);
			parser.setErrorHandler(this);
			parser.parse(source);
			
			// Any recorded error or warning fails the call: the whole log becomes the message of a
			// plain SAXException, which the last catch turns into DocumentStructureException.
			if(hasValidationError) throw new SAXException(validationLog);
			
		} catch(SAXNotRecognizedException e) {
			// These point at the parser setup, not at the document, so they are rethrown
			// unchecked.
			throw new RuntimeException(e.getMessage(), e);
		} catch (SAXNotSupportedException e) {
			throw new RuntimeException(e.getMessage(), e);
		} catch (SAXParseException e) {
			// The subclass catches must precede the SAXException catch, which would otherwise take
			// them; a parse exception thrown by the parser itself keeps its own message here.
			throw new DocumentStructureException(e.getMessage(), e);
		} catch (IOException e) {
			// An IOException from reading the source or a schema location is reported as a
			// configuration problem.
			throw new ConfigurationException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new DocumentStructureException(e.getMessage(), e);
		}
	}
	
	
	// ErrorHandler-methods:
	@Override
	public void error(SAXParseException e) throws SAXException {
		// Errors the parser can continue past, schema validity violations among them, are only
		// collected here; the flag makes validate throw once parsing ends.
		log.error("Parser error!", e);
		validationLog += "\nParser error: " + e.getMessage();
		hasValidationError = true;
	}
	
	@Override
	public void fatalError(SAXParseException e) throws SAXException {
		log.error("Validation error!", e);
		validationLog += "\nValidation error: " + e.getMessage();
		hasValidationError = true;		
	}
	
	@Override
	public void warning(SAXParseException e) throws SAXException {
		// Warnings are logged at error level and also set the flag, so a document that draws only
		// a warning still fails validation.
		log.error("Warning!", e);
		validationLog += "\nWarning: " + e.getMessage();
		hasValidationError = true;
	}
	  	
  	// The XML Schema DTD is loaded from the classpath; other entities use default resolution.
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		// Matches only this exact system identifier string; the DTD stream is opened anew from the
		// class path on each request.
		if(systemId.equals("http://www.w3.org/2001/XMLSchema.dtd")){
			return new InputSource(getClass().getClassLoader().getResourceAsStream("schemas/XMLSchema.dtd"));
		} else return null;
	}

	public static void validateDocument(ViewgenDocument vd) throws DocumentStructureException, ConfigurationException {
		// A new validator per call means no error state is shared between documents; the document
		// is checked against the default table.
		XmlValidator validator = new XmlValidator();
		validator.validate(vd.getInputStream());
	}
}
