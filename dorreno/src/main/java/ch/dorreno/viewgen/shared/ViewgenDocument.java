/*
 * An XML document that is schema-validated and version-checked as soon as a constructor has loaded
 * it; checkInstance throws DocumentStructureException when no known version is found. The version
 * is detected lazily from the DOM and cached. The accessors find persons, companies and tax
 * entries by element name, mostly ignoring namespace prefixes, so they work across schema
 * versions.
 */
package ch.dorreno.viewgen.shared;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.suite.shared.commons.XmlDocument;
import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.viewgen.DocumentStructureException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewgenDocument extends XmlDocument {
	

	/**
	 * UNKNOWN also marks that getVersion has not run detection yet.
	 */
	protected Version version = Version.UNKNOWN;
	protected SDCoreDocumentImpl sdCoreDocument = null;
	
	public ViewgenDocument(InputStream xmlStream, String fileName) throws IOException, DocumentStructureException {

		super(xmlStream, fileName);
		
		this.checkInstance();	
	}
	
	public ViewgenDocument(byte[] byteArr, String fileName) throws DocumentStructureException {
		
		super(byteArr, fileName);
		this.checkInstance();
	}
	
	public ViewgenDocument(String xmlFile) throws IOException, DocumentStructureException {

		super(xmlFile);
		
		this.checkInstance();
	}

	/**
	 * Detected from the DOM on first use; null when no known version matches.
	 */
	public Version getVersion() {
		// If detection finds nothing, null is stored. Since null is not UNKNOWN, later calls
		// return null without searching again.
		if (version == Version.UNKNOWN) {
			version = VersionUtils.findVersion(getDOM());
		}
		return version;
	}
	
	public List<Node> getPersons() {
		
		try {
			// Any failure, e.g. a missing Staff element, yields an empty list instead of an
			// exception.
			Node staffNode = getNodeByTagName(this.getDOM(), "Staff");
			
			return XmlUtils.getNodesByNodeName(staffNode, "Person");
		}
		catch (Exception e) {
			return new ArrayList<Node>();
		}
	}
	
	public int getNumberOfPersons() {
		
		return getPersons().size();
	}
	
	public int getNumberOfTaxSalaries() {
		
		return this.getDOM().getElementsByTagNameNS(VersionUtils.getSalaryDeclarationNS(this.getVersion()), "TaxSalary").getLength();		
	}
	
	public Node getCompany() {
		
		return getNodeByTagName(getDOM(), "Company");
	}
	
	public Node getPersonNode(int index) {
		
		XPath xpath = XPathFactory.newInstance().newXPath();
		// XPath positions start at 1, so index 1 is the first Person, and index 0 matches nothing
		// and returns null. Matching by local-name() ignores namespaces.
		String xpathexpression = "//*[local-name()='SalaryDeclaration']//*[local-name()='Company']//*[local-name()='Staff']//*[local-name()='Person'][" + index + "]";
			
		try {
			return (Node)xpath.evaluate(xpathexpression, getDOM(), XPathConstants.NODE);
		}
		catch (XPathExpressionException e) {
			return null;
		}
	}
	
	private AnnuitySalaryORDType getNumberOfSalariesAnnuitiesOfPerson(Node personNode) {
		
		AnnuitySalaryORDType annuitySalaryORD = new AnnuitySalaryORDType();
		Node taxSalaries = getNodeByTagName(personNode, "TaxSalaries");
		if (taxSalaries != null) {
			for (int i = 0; i < taxSalaries.getChildNodes().getLength(); i++) {
				Node node = taxSalaries.getChildNodes().item(i);
				String aNodeName = node.getNodeName();
				// Strips any prefix: "sd:TaxSalary" has its colon at index 2 and becomes
				// "TaxSalary". An unprefixed name gives indexOf -1, so substring(0) keeps the
				// whole name. Only direct children of TaxSalaries are counted.
				aNodeName = aNodeName.substring(aNodeName.indexOf(":") + 1);
				if ("TaxSalary".equals(aNodeName)) {
					annuitySalaryORD.increaseNbOfSalaries();
				}
				if ("TaxAnnuity".equals(aNodeName)) {
					annuitySalaryORD.increaseNbOfAnnuities();
				}
				if ("OwnershipRightDetail".equals(aNodeName)) {
					annuitySalaryORD.increaseNbOfORDs();
				}
			}
		}
		return annuitySalaryORD;
	}
	
	/**
	 * Validates the document and checks that it belongs to a known version.
	 */
	public void checkInstance() throws DocumentStructureException {

		XmlValidator.validateDocument(this);

		Version version = this.getVersion();

		// findVersion returns null when no container namespace matches, so both values are
		// rejected.
		if (version == Version.UNKNOWN || version == null) {
			throw new DocumentStructureException("Not a valid ELM document", new Exception());
		}
	}

	public AnnuitySalaryORDType getNumberOfTaxes(int index) {
		
		AnnuitySalaryORDType taxes = new AnnuitySalaryORDType();
		Element person = (Element)getPersonNode(index);
		// If there is no Person at index, the counts stay at their initial values.
		if (person != null) {
			taxes = getNumberOfSalariesAnnuitiesOfPerson(person);	
		}
		return taxes;
	}
	
	public void save(String filename) throws IOException {
		
		if (xmlDoc == null) {
			getDOM();
		}
		super.save(xmlDoc, filename);
	}

	public int getChildNumber(NodeList childNodes, String elName) {

		for (int i = 0; i < childNodes.getLength(); i++) {
			// getLocalName can be null, and null never equals elName.
			if (elName.equals(childNodes.item(i).getLocalName())) {
				return i;
			}
		}
		return -1;
	}

	public CoreDocumentImpl getCoreDocumentImpl() {
		
		if (sdCoreDocument  == null) {
			// Built once from the XML string on the first call and cached; later calls return the
			// same instance.
			sdCoreDocument  = new SDCoreDocumentImpl(this.getDOM().getFirstChild());
			sdCoreDocument.loadXML(getXMLasString());
		}
		
		return sdCoreDocument;
	}
}
