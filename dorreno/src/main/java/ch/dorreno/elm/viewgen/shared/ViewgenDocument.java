/*
 * XML document accepted only as a valid ELM salary declaration. Each constructor lets the
 * superclass load the XML and then runs checkInstance, which validates it and requires a
 * detectable version. The version is found lazily and cached. Queries for persons, the company and
 * tax counts search the DOM by tag name, by namespace or by local-name XPath, so they work
 * whatever prefix is used. getCoreDocumentImpl builds its Xerces view once and caches it.
 */
package ch.dorreno.elm.viewgen.shared;

import ch.dorreno.elm.viewgen.DocumentStructureException;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.viewgen.shared.SDCoreDocumentImpl;
import ch.dorreno.suite.shared.commons.XmlDocument;
import ch.dorreno.suite.shared.commons.XmlUtils;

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

/**
 * Viewgen specific model of a DOM document
 */
public class ViewgenDocument extends XmlDocument {

    /**
     * Starts as UNKNOWN. getVersion replaces it on the first successful detection; while detection
     * keeps returning UNKNOWN, it is looked up again on every call.
     */
    protected ch.dorreno.shared.basicshared.Version version = ch.dorreno.shared.basicshared.Version.UNKNOWN;
    /**
     * Built on the first call to getCoreDocumentImpl and reused afterwards, so later DOM edits do
     * not reach it.
     */
    protected SDCoreDocumentImpl sdCoreDocument = null;

    /**
     * Constructs a viewgendocument, that holds an ElmDocument
     * e.g. for creating viewgen single documents or for transformation via xslt
     * @param xmlStream
     * @param fileName
     * @throws ConfigurationException
     * @throws java.io.IOException
     * @throws DocumentStructureException
     */
    public ViewgenDocument(InputStream xmlStream, String fileName) throws ConfigurationException, IOException, DocumentStructureException {
        super(xmlStream, fileName);
        checkInstance();
    }

    public ViewgenDocument(byte[] byteArr, String fileName) throws DocumentStructureException, ConfigurationException {
        super(byteArr, fileName);
        checkInstance();
    }

    public ViewgenDocument(String xmlFile) throws ConfigurationException, IOException, DocumentStructureException {
        super(xmlFile);
        checkInstance();
    }

    public ch.dorreno.shared.basicshared.Version getVersion() {
        if (version == ch.dorreno.shared.basicshared.Version.UNKNOWN) {
            version = ch.dorreno.shared.basicshared.VersionUtils.findVersion(this.getDOM());
        }
        return version;
    }

    /**
     * Returns all persons nodes
     *
     * @return
     */
    public List<Node> getPersons() {
        try {
            Node staffNode = getNodeByTagName(getDOM(), "Staff");
            return XmlUtils.getNodesByNodeName(staffNode, "Person");
        } catch (Exception e) {
            // Any exception during the lookup gives an empty list instead of an error, so
            // getNumberOfPersons then returns 0.
            return new ArrayList<Node>();
        }
    }

    public int getNumberOfPersons() {
        return getPersons().size();
    }

    public int getNumberOfTaxSalaries(){
        // Counts TaxSalary elements in the version's namespace across the whole document, that is,
        // over all persons together.
        return getDOM().getElementsByTagNameNS(ch.dorreno.shared.basicshared.VersionUtils.getSalaryDeclarationNS(getVersion() ), "TaxSalary").getLength();
    }
    

    /**
     * Returns the Company node
     *
     * @return
     */
    public Node getCompany() {
        return getNodeByTagName(getDOM(), "Company");
    }

    /**
     * Returns the person node with the index if it exits
     *
     * @param index
     * @return
     */

    public Node getPersonNode(int index) {

        XPath xpath = XPathFactory.newInstance().newXPath();
        // The position predicate is 1-based and applies per parent: index 1 selects a first
        // Person, while 0 or an index past the end selects nothing, so evaluate returns null.
        // local-name() ignores namespace prefixes.
        String xpathexpression = "//*[local-name()='SalaryDeclaration']//*[local-name()='Company']//*[local-name()='Staff']//*[local-name()='Person'][" + index + "]";
        try {
            return (Node) xpath.evaluate(xpathexpression, getDOM(), XPathConstants.NODE);
        } catch (XPathExpressionException e) {
        }

        // Reached only when evaluation throws; an unmatched index has already returned null from
        // evaluate.
        return null;
    }

    private int[] getNumberOfSalariesAnnuitiesOfPerson(Node personNode) {

        // int [0] = #Salaries, int [1] = #Annuities
        int[] taxes = {0, 0};
        Node taxSalaries = getNodeByTagName(personNode, "TaxSalaries");

        if (taxSalaries != null) {
            for (int i = 0; i < taxSalaries.getChildNodes().getLength(); i++) {
                Node node = taxSalaries.getChildNodes().item(i);
                String aNodeName = node.getNodeName();
                // Drops a namespace prefix, so "sd:TaxSalary" becomes "TaxSalary"; without a
                // colon, indexOf gives -1 and the whole name is kept. Only direct children of
                // TaxSalaries are counted.
                aNodeName = aNodeName.substring(aNodeName.indexOf(":") + 1);

                if ("TaxSalary".equals(aNodeName)) {
                    taxes[0]++;
                }
                if ("TaxAnnuity".equals(aNodeName)) {
                    taxes[1]++;
                }
            }
        }

        return taxes;
    }

    /**
     * Is used to check if this is a correct ELM-Document on which all plugins can rely on the structure
     *
     * @throws ConfigurationException
     * @throws DocumentStructureException
     */
    public void checkInstance() throws ConfigurationException, DocumentStructureException {

        // Validation runs first, so an invalid document fails there before the version is read.
        XmlValidator.validateDocument(this);

        // This local shadows the field; getVersion has already stored the detected value in the
        // field.
        ch.dorreno.shared.basicshared.Version version = this.getVersion();

        if (version == ch.dorreno.shared.basicshared.Version.UNKNOWN || version == null) {
            throw new DocumentStructureException("Not a valid ELM document", new Exception());
        }
    }

    /**
     * Returns Array of numbers (num Salaries, num Annuities) from the Person given by this index
     *
     * @param index
     */
    public int[] getNumberOfTaxes(int index) {
        // int [0] = #Salaries, int [1] = #Annuities
        int taxes[] = {0, 0};

        // The cast holds because the XPath selects only elements; an index with no matching Person
        // leaves the result at {0, 0}.
        Element person = (Element) this.getPersonNode(index);
        if (person != null) {
            taxes = this.getNumberOfSalariesAnnuitiesOfPerson(person);
        }
        return taxes;
    }


    public void save(String filename) throws IOException {

        if (xmlDoc == null) {
            getDOM();
        }

        ch.dorreno.elm.viewgen.util.XmlUtils.save(xmlDoc, filename);
    }

    public int getChildNumber(NodeList childNodes, String elName) {
        for (int i = 0; i < childNodes.getLength(); i++) {
            // Local names are null for text nodes and for nodes created without namespace support,
            // so those never match. The returned index counts all child nodes, including
            // whitespace text.
            if (elName.equals(childNodes.item(i).getLocalName())) {
                return i;
            }
        }
        return -1;
    }

    public CoreDocumentImpl getCoreDocumentImpl() {
        if (sdCoreDocument == null) {
            // Built from the document's first child, then loaded with the serialized XML.
            sdCoreDocument = new SDCoreDocumentImpl(getDOM().getFirstChild());
            sdCoreDocument.loadXML(getXMLasString());
        }
        return sdCoreDocument;

    }
}
