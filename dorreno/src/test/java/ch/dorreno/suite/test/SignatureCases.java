package ch.dorreno.suite.test;

import static ch.dorreno.suite.test.TestFiles.sample;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.wss4j.common.WSEncryptionPart;
import org.apache.wss4j.common.crypto.Merlin;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.message.WSSecSignature;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Validator -s of a program on declarations that the test signs as a SOAP envelope with the keys of
 * signing/test-signers.p12, issued by the certificate authority of the program's trust store; each
 * program's SignatureCheckTest names its program, versions and the calls of its WSS4J line.
 */
public abstract class SignatureCases {

	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
	private static final String CA = "CN=Transmitter CA, OU=Dorreno Transmitter Certificate Authority, O=Dorreno, C=CH";

	@TempDir
	Path dir;

	/** Runs the program (TestFiles.logged) and returns its output. */
	protected abstract String run(String... args) throws Exception;

	/** The versions of the program with their major version, each signed with the key of that major version. */
	protected abstract String[][] versions();

	/** The key of a version that the program supports, but not 20130514. */
	protected abstract String otherVersionKey();

	protected abstract void addTimestamp(Document doc, WSSecHeader header) throws Exception;

	protected abstract WSSecSignature newSignature(WSSecHeader header);

	protected abstract void build(WSSecSignature signature, Document doc, Merlin crypto, WSSecHeader header) throws Exception;

	/** The sample of the version in a SOAP envelope, signed by the key alias (body and timestamp). */
	private Document sign(String version, String alias) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document sample = factory.newDocumentBuilder().parse(SignatureCases.class.getResourceAsStream("/samples/sd-" + version + ".xml"));
		Document doc = factory.newDocumentBuilder().newDocument();
		Element envelope = (Element) doc.appendChild(doc.createElementNS(SOAP, "soap:Envelope"));
		Element body = (Element) envelope.appendChild(doc.createElementNS(SOAP, "soap:Body"));
		String sdst = "http://www.dorreno.ch/schema/sd/" + version + "/SalaryDeclarationServiceTypes";
		Element declare = (Element) body.appendChild(doc.createElementNS(sdst, "sdst:DeclareSalary"));
		// the declarations themselves, as the signature's canonical form reads them
		envelope.setAttributeNS(XMLNS, "xmlns:soap", SOAP);
		declare.setAttributeNS(XMLNS, "xmlns:sdst", sdst);
		declare.appendChild(doc.importNode(sample.getDocumentElement(), true));

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = SignatureCases.class.getResourceAsStream("/signing/test-signers.p12")) {
			keys.load(in, "signers".toCharArray());
		}
		Merlin crypto = new Merlin();
		crypto.setKeyStore(keys);
		WSSecHeader header = new WSSecHeader(doc);
		header.insertSecurityHeader();
		addTimestamp(doc, header);
		WSSecSignature signature = newSignature(header);
		signature.setUserInfo(alias, "signers");
		signature.setKeyIdentifierType(WSConstants.BST_DIRECT_REFERENCE);
		signature.getParts().add(new WSEncryptionPart("Body", SOAP, ""));
		signature.getParts().add(new WSEncryptionPart("Timestamp", WSConstants.WSU_NS, ""));
		build(signature, doc, crypto, header);
		return doc;
	}

	/** Validator -s on the document; returns what follows "Result of signature check: ". */
	private String check(Document doc, String name) throws Exception {
		File file = dir.resolve(name + ".xml").toFile();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
		return check(file.getPath());
	}

	private String check(String file) throws Exception {
		String out = run("-x", file, "-p", "Validator", "-s");
		int at = out.indexOf("Result of signature check: ");
		return at < 0 ? out : out.substring(at + 27, out.indexOf('\n', at)).trim();
	}

	@Test
	void signedWithTheKeyOfItsVersionIsValid() throws Exception {
		for (String[] version : versions()) {
			assertEquals("Status: VALID   Company: CN=Muster Bau AG, UID=" + version[1] + ".0, O=Muster Bau AG, C=CH    Issuer: " + CA,
					check(sign(version[0], "v" + version[1]), "valid-" + version[0]));
		}
	}

	@Test
	void signedValueChangedIsBroken() throws Exception {
		Document doc = sign("20130514", "v4");
		Element name = (Element) doc.getElementsByTagNameNS("*", "HR-RC-Name").item(0);
		name.setTextContent(name.getTextContent().toUpperCase());
		assertEquals("Status: BROKEN   Company: CN=Muster Bau AG, UID=4.0, O=Muster Bau AG, C=CH    Issuer: " + CA, check(doc, "broken"));
	}

	@Test
	void headerThatTheCheckRejectsForAnyReasonIsBroken() throws Exception {
		// an intact signature, but the header also holds a UsernameToken created long ago
		Document doc = sign("20130514", "v4");
		Element security = (Element) doc.getElementsByTagNameNS(WSConstants.WSSE_NS, "Security").item(0);
		Element token = (Element) security.insertBefore(doc.createElementNS(WSConstants.WSSE_NS, "wsse:UsernameToken"), security.getFirstChild());
		token.appendChild(doc.createElementNS(WSConstants.WSSE_NS, "wsse:Username")).setTextContent("transmitter");
		token.appendChild(doc.createElementNS(WSConstants.WSU_NS, "wsu:Created")).setTextContent("2020-01-01T00:00:00Z");
		assertEquals("Status: BROKEN   Company: CN=Muster Bau AG, UID=4.0, O=Muster Bau AG, C=CH    Issuer: " + CA, check(doc, "expired-token"));
	}

	@Test
	void unsignedIsNoSignature() throws Exception {
		assertEquals("Status: NOSIGNATURE   Company:     Issuer:",
				check(sample("sd-20130514.xml")));
	}

	@Test
	void untrustedKeyOrKeyOfAnotherVersionIsInvalid() throws Exception {
		assertEquals("Status: INVALIDCERTIFICATES   Company: CN=Muster Bau AG, UID=4.0, O=Elsewhere, C=CH    Issuer: CN=Muster Bau AG, UID=4.0, O=Elsewhere, C=CH",
				check(sign("20130514", "foreign"), "foreign"));
		assertEquals("Status: INVALIDCERTIFICATES   Company:  *** VERSION MISMATCH ERROR! *** .CN=Muster Bau AG, UID="
				+ otherVersionKey().substring(1) + ".0, O=Muster Bau AG, C=CH    Issuer: PRODUCTIVE CERTIFICATE: ." + CA,
				check(sign("20130514", otherVersionKey()), "mismatch"));
	}
}
