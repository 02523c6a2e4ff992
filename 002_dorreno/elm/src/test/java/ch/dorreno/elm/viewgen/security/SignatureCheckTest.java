package ch.dorreno.elm.viewgen.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.dorreno.elm.viewgen.Viewgen;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.apache.wss4j.dom.message.WSSecTimestamp;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Validator -s on declarations that the test signs (wss4j 2.1) as a SOAP envelope with the keys of
 * signing/test-signers.p12, issued by the certificate authority of the program's trust store.
 */
class SignatureCheckTest {

	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
	private static final String CA = "CN=Transmitter CA, OU=Dorreno Transmitter Certificate Authority, O=Dorreno, C=CH";

	@TempDir
	static Path dir;

	/** The sample of the version in a SOAP envelope, signed by the key alias (body and timestamp). */
	private static Document sign(String version, String alias) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document sample = factory.newDocumentBuilder().parse(SignatureCheckTest.class.getResourceAsStream("/samples/sd-" + version + ".xml"));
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
		try (InputStream in = SignatureCheckTest.class.getResourceAsStream("/signing/test-signers.p12")) {
			keys.load(in, "signers".toCharArray());
		}
		Merlin crypto = new Merlin();
		crypto.setKeyStore(keys);
		WSSecHeader header = new WSSecHeader(doc);
		header.insertSecurityHeader();
		new WSSecTimestamp().build(doc, header);
		WSSecSignature signature = new WSSecSignature();
		signature.setUserInfo(alias, "signers");
		signature.setKeyIdentifierType(WSConstants.BST_DIRECT_REFERENCE);
		signature.getParts().add(new WSEncryptionPart("Body", SOAP, ""));
		signature.getParts().add(new WSEncryptionPart("Timestamp", WSConstants.WSU_NS, ""));
		signature.build(doc, crypto, header);
		return doc;
	}

	/** Validator -s on the document; returns what follows "Result of signature check: ". */
	private static String check(Document doc, String name) throws Exception {
		File file = dir.resolve(name + ".xml").toFile();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
		return check(file.getPath());
	}

	private static String check(String file) throws Exception {
		Path log = Files.createTempFile(dir, "viewgen", ".log");
		Viewgen.main(new String[] { "--log", log.toString(), "-L", "INFO", "-x", file, "-p", "Validator", "-s" });
		String out = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
		int at = out.indexOf("Result of signature check: ");
		return at < 0 ? out : out.substring(at + 27, out.indexOf('\n', at)).trim();
	}

	@Test
	void signedWithTheKeyOfItsVersionIsValid() throws Exception {
		for (String[] version : new String[][] { { "20051002", "2" }, { "20090803", "3" }, { "20130514", "4" } }) {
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
	void unsignedIsNoSignature() throws Exception {
		assertEquals("Status: NOSIGNATURE   Company:     Issuer:",
				check(new File(SignatureCheckTest.class.getResource("/samples/sd-20130514.xml").toURI()).getPath()));
	}

	@Test
	void untrustedKeyOrKeyOfAnotherVersionIsInvalid() throws Exception {
		assertEquals("Status: INVALIDCERTIFICATES   Company: CN=Muster Bau AG, UID=4.0, O=Elsewhere, C=CH    Issuer: CN=Muster Bau AG, UID=4.0, O=Elsewhere, C=CH",
				check(sign("20130514", "foreign"), "foreign"));
		assertEquals("Status: INVALIDCERTIFICATES   Company:  *** VERSION MISMATCH ERROR! *** .CN=Muster Bau AG, UID=3.0, O=Muster Bau AG, C=CH"
				+ "    Issuer: PRODUCTIVE CERTIFICATE: ." + CA, check(sign("20130514", "v3"), "mismatch"));
	}
}
