/*
 * Checks a document's XML signature in two stages and maps the outcome to a SignatureCheckerResult
 * status. WSS4J first processes the wsse:Security header against a keystore-backed Crypto built
 * from application properties. The BinarySecurityToken certificate is then classified as a test or
 * production certificate by its issuer and subject DN text, and checked for trust. checkSignature
 * drives verify, appends the certificate's DNs to the labels, and on Windows with a non-UTF-8
 * default charset reruns any non-VALID check in a separate UTF-8 JVM. The methods share static
 * state (logger, crypto, last certificate), and both synchronized entry points lock the class, so
 * calls run one at a time.
 */
package ch.dorreno.elm.viewgen.security;

import ch.dorreno.elm.viewgen.DocumentStructureException;
import ch.dorreno.shared.basicshared.VersionUtils;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.elm.viewgen.util.FileUtil;
import ch.dorreno.shared.basicshared.ApplicationProperties;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.suite.shared.commons.ConvertUtils;
import ch.dorreno.viewgen.util.ProcessHelper;
import ch.dorreno.shared.basicshared.SDNamespaceContext;
import ch.dorreno.shared.basicshared.Version;
import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.shared.basicshared.security.SecurityUtils;
import ch.dorreno.shared.basicshared.security.SignatureCheckerResult;
import ch.dorreno.shared.basicshared.security.SignatureException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.crypto.CryptoFactory;
import org.apache.wss4j.common.ext.WSSecurityException;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.engine.WSSConfig;
import org.apache.wss4j.dom.engine.WSSecurityEngineResult;
import org.apache.wss4j.dom.handler.WSHandlerResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is responsible for the signature validation and check the XML
 * document against the Dorreno Signature Rules.
 *
 */
public class SignatureChecker {

	/**
	 * Replaced by the logger passed to each checkSignature call, so later messages from every
	 * method go to the most recent caller's logger.
	 */
	private static Logger log = LogManager.getRootLogger();

	/**
	 * Rebuilt from securityProperties at the start of each verify; it is null when WSS4J cannot
	 * create it, after the error has been logged.
	 */
	private static Crypto sigCrypto;

	/**
	 * Filled once by the static initializer with the six WSS4J Merlin keystore settings;
	 * getSignatureCryptoCA works on a copy, so this set stays unchanged.
	 */
	private static Properties securityProperties = new Properties();

	/**
	 * Certificate chosen by the latest verify; checkSignature clears it before verifying and reads
	 * it afterwards to decide whether a signature was found.
	 */
	private static X509Certificate bstCert = null;

	static {
		try {
			ApplicationProperties applicationProperties = ApplicationProperties.instance();

			// Loads /env.properties from the classpath only when no application properties are
			// loaded yet, so settings that were already loaded win.
			if (applicationProperties.isEmpty()) {
				applicationProperties.load(SignatureChecker.class.getResourceAsStream("/env.properties"));
			}

			// Each looked-up value must be non-null, because Properties, being a Hashtable,
			// rejects null values.
			securityProperties.put("org.apache.ws.security.crypto.provider", applicationProperties.getProperty("org.apache.ws.security.crypto.provider")); //$NON-NLS-1$
			securityProperties.put("org.apache.ws.security.crypto.merlin.file", applicationProperties.getProperty("org.apache.ws.security.crypto.merlin.file")); //$NON-NLS-1$
			securityProperties.put("org.apache.ws.security.crypto.merlin.keystore.type", applicationProperties.getProperty("org.apache.ws.security.crypto.merlin.keystore.type")); //$NON-NLS-1$
			securityProperties.put("org.apache.ws.security.crypto.merlin.keystore.password", applicationProperties.getProperty("org.apache.ws.security.crypto.merlin.keystore.password")); //$NON-NLS-1$
			securityProperties.put("org.apache.ws.security.crypto.merlin.keystore.alias", applicationProperties.getProperty("org.apache.ws.security.crypto.merlin.keystore.alias")); //$NON-NLS-1$
			securityProperties.put("org.apache.ws.security.crypto.merlin.alias.password", applicationProperties.getProperty("org.apache.ws.security.crypto.merlin.alias.password"));

		} catch (ConfigurationException e) {
			// A configuration failure is only logged; the class still loads, with whatever
			// settings were copied before it.
			log.error("Error setting security properties", e);
		}
	}

	/**
	 * @param file
	 *            Absolute path and file name to the XML document (which contains
	 *            a valid XML signature)
	 * @return The result of the signature check.
	 * @throws SignatureException
	 */
	public static synchronized SignatureCheckerResult verify(String file)
			throws SignatureException {

		// An IOException is the only failure rethrown, wrapped as SignatureException; structure,
		// configuration and signature errors while parsing or verifying all come back as BROKEN.
		try {
			ViewgenDocument vd = new ViewgenDocument(file);
			return verify(vd);
		} catch (IOException e) {
			throw new SignatureException(e.getMessage(), e);
		} catch (SignatureException e) {
			return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
		} catch (DocumentStructureException e) {
			return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
		} catch (ConfigurationException e) {
			return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
		}
	}

	/**
	 * @param viewgenDocument
	 *            The XML document (which contains a valid XML signature)
	 * @return The result of the signature check.
	 * @throws SignatureException
	 */
	private static SignatureCheckerResult verify(ViewgenDocument viewgenDocument)
			throws SignatureException {
		// The Crypto is recreated from the static properties on every call; verifyTrust below uses
		// the same instance.
		decodeSignatureParameter();
		// isBroken records a failure of the WSS4J stage without returning, so the certificate
		// stage still runs and the flag later turns an otherwise trusted certificate into BROKEN.
		boolean isBroken = false;
		X509Certificate signingCert = null;

		/*
		 * 1. Test by WSS4J
		 */
		SignatureSecurityEngine secEngine = new SignatureSecurityEngine();
		try {
			WSSConfig wssc = WSSConfig.getNewInstance();
			secEngine.setWssConfig(wssc);

			// The wsse prefix is resolved through the namespace context of the document's version.
			// If the lookup yields null, the engine returns an empty result, no signing
			// certificate is found and the document is marked broken.
			SDNamespaceContext sdns = VersionUtils.getNamespaceByVersion(viewgenDocument.getVersion());
			Element securityHeader = (Element) XmlUtils.getNodeUsingXPath(viewgenDocument.getDOM(), "//wsse:Security", sdns);

			// process security header
			WSHandlerResult handlerResult = secEngine.processSecurityHeader(securityHeader, null, null, sigCrypto, null);
			// Only a certificate attached to a SIGN result counts, so a header that holds only a
			// timestamp gives null and marks the document broken.
			signingCert = getSigningCertificate(handlerResult);
			if (signingCert == null) {
				log.error("No signing certificate found in the security header");
				isBroken = true;
			}

		} catch (WSSecurityException ex) {
			// Errors about the security token or header end the check at once with
			// INVALIDCERTIFICATES; every other code only logs and sets isBroken, so the
			// certificate stage still runs.
			switch (ex.getErrorCode()) {
			case UNSUPPORTED_SECURITY_TOKEN:
			case INVALID_SECURITY:
			case INVALID_SECURITY_TOKEN:
				return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES, "", "");
			case FAILED_AUTHENTICATION:
			case FAILED_CHECK:
			case FAILURE:
			case UNSUPPORTED_ALGORITHM:
			case FAILED_ENCRYPTION:
			case FAILED_SIGNATURE:
			case SECURITY_ERROR:
			case SECURITY_TOKEN_UNAVAILABLE:
			default:
				log.error(ex.getMessage());
				isBroken = true;
			}

		} catch (Exception ex) {
			log.error(ex.getMessage());
			isBroken = true;
		}

		/*
		 * 2. also a Dorreno specific test
		 */
		Node bstNode = viewgenDocument.getNodeByTagName(viewgenDocument.getDOM(), "BinarySecurityToken");
		// Without a BinarySecurityToken element the result is NOSIGNATURE, whatever the WSS4J
		// stage found.
		if (bstNode != null) {
			X509Certificate[] x509Certificates = new X509Certificate[1];
			X509Certificate returnCert = null;
			try {
				// The certificate WSS4J verified takes precedence, and the token text is decoded
				// only when WSS4J yielded none; the choice is kept in bstCert for checkSignature.
				bstCert = signingCert != null ? signingCert : ConvertUtils.convertToX509Cert(bstNode.getTextContent());
				x509Certificates[0] = bstCert;
			} catch (CertificateException e) {
				log.warn("The certificate used for the signature is not trusted");
				return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN, "", "");
			}

			if (x509Certificates == null || (x509Certificates.length == 0)) {
				return new SignatureCheckerResult(SignatureCheckerResult.Status.NOSIGNATURE, "", "");
			}
			returnCert = SecurityUtils.getCertificate(x509Certificates);
			// A null from SecurityUtils.getCertificate gives NOSIGNATURE.
			if (returnCert == null) {
				return new SignatureCheckerResult(SignatureCheckerResult.Status.NOSIGNATURE, "", "");
			}

			// Examine various values of the returned certificate to determine its kind
			boolean sigTest = false; // The test certificate
			boolean sigProd = false; // The real certificate

			// Classification matches substrings of the DN strings, so attribute order and extra
			// attributes do not matter. A certificate can pass both the test and the production
			// checks, and then the test branch wins because it returns first.
			String aIssuer = returnCert.getIssuerDN().toString();
			String aSubject = returnCert.getSubjectDN().toString();

			if (aIssuer.contains("CN=Dorreno") && aIssuer.contains("C=CH")) {
				if (aSubject.contains("CN=Test") && aSubject.contains("O=Dorreno") && aSubject.contains("C=CH")) {
					sigTest = true; // test certificate
				}
			}

			if (aIssuer.contains("C=CH") && aIssuer.contains("O=Dorreno") && aIssuer.contains("OU=Dorreno Transmitter Certificate Authority")) {
				sigProd = true; // productive certificate
			}

			// Trust is checked before the branches, so both the test and the production outcomes
			// depend on it.
			boolean signatureOK = verifyTrust(returnCert);

			// A test certificate never yields VALID: when trusted and unbroken it reports
			// INVALIDCERTIFICATES with the OK label, otherwise BROKEN.
			if (sigTest) {
				if (signatureOK && !isBroken) {
					return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES, "TEST-CERTIFICATE!   .", "TEST-CERTIFICATE OKAY!   .");
				} else {
					return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN, "TEST-CERTIFICATE!   .",
							"TEST-CERTIFICATE but signature is invalid!   .");
				}
			}

			if (sigProd) {

				if (signatureOK && !isBroken) {
					// A trusted, unbroken production certificate becomes VALID only when its
					// subject carries a version matching the document's; otherwise the result is
					// INVALIDCERTIFICATES with a version-mismatch label.
					if (SecurityUtils.checkELMVersionInCertificate(aSubject, viewgenDocument.getVersion())) {
						return new SignatureCheckerResult(SignatureCheckerResult.Status.VALID, "", ""); //$NON-NLS-1$
					} else {
						return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES,
								"PRODUCTIVE CERTIFICATE: .", " *** VERSION MISMATCH ERROR! *** .");
					}

				} else {
					log.warn("The certificate used for the signature is not trusted");
					return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN, "", "");
				}
			}
		} else {
			return new SignatureCheckerResult(SignatureCheckerResult.Status.NOSIGNATURE, "", "");
		}

		// Reached when a token exists but its certificate matches neither the test nor the
		// production pattern; the result is INVALIDCERTIFICATES with empty labels, whether or not
		// it is trusted.
		return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES, "", "");
	}

	public static SignatureCheckerResult checkSignature(ViewgenDocument vd) {
		// The root logger is stored in the shared log field, so it also serves later calls until
		// another logger is passed.
		return checkSignature(vd, LogManager.getRootLogger());
	}

	public static synchronized SignatureCheckerResult checkSignature(ViewgenDocument vd, Logger logger) {
		log = logger;
		// Clearing bstCert keeps a certificate from an earlier call out of this result; the class
		// lock keeps log and bstCert consistent between concurrent callers.
		bstCert = null;

		// BROKEN is the default, so a failure inside getDOM or verify leaves a non-VALID status,
		// which the UTF-8 retry test relies on.
		SignatureCheckerResult signatureCheckerResult = new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
		Document document = null;

		try {
			document = vd.getDOM();
			signatureCheckerResult = verify(vd);
		} catch (Exception e) {
			// Here the default BROKEN status is tested, so on Windows with a non-UTF-8 default
			// charset every failure is retried in a separate JVM; elsewhere it ends as BROKEN.
			if (isMightTryWithUtf8(signatureCheckerResult)) {
				return verifyUtf8process(vd);
			}
			return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
		}

		// Any non-VALID outcome takes the same retry, and the retry's result is returned as is,
		// without the DN labels added below.
		if (isMightTryWithUtf8(signatureCheckerResult)) {
			return verifyUtf8process(vd);
		}

		try {
			// The labels from verify get the certificate's DNs appended, e.g. "TEST-CERTIFICATE!
			// ." followed by the issuer DN. If verify stored no certificate, the status becomes
			// NOSIGNATURE whatever verify returned, which covers the early INVALIDCERTIFICATES
			// exit on token errors and the BROKEN result for an undecodable token.
			if (document != null && bstCert != null) {
				signatureCheckerResult.setIssuer(signatureCheckerResult.getIssuer() + bstCert.getIssuerDN().toString());
				signatureCheckerResult.setSubject(signatureCheckerResult.getSubject() + bstCert.getSubjectDN().toString());
			} else {
				signatureCheckerResult.setSignatureStatus(SignatureCheckerResult.Status.NOSIGNATURE);
			}

		} catch (Exception e) {
			// A failure while reading the DNs turns the result into BROKEN.
			signatureCheckerResult.setSignatureStatus(SignatureCheckerResult.Status.BROKEN);
		}
		return signatureCheckerResult;
	}

	private static boolean isMightTryWithUtf8(SignatureCheckerResult signatureCheckerResult) {
		// True only when the status is not VALID, the platform is Windows and the default charset
		// is not UTF-8; these are the cases checkSignature hands to verifyUtf8process.
		return !signatureCheckerResult.getSignatureStatus().equals(SignatureCheckerResult.Status.VALID) && ch.dorreno.suite.shared.commons.Utils.isWindows()
				&& !Charset.defaultCharset().equals(StandardCharsets.UTF_8);
	}

	private static SignatureCheckerResult verifyUtf8process(ViewgenDocument vd) {
		log.info("*** Test signature with SignatureCheckerApp (verifyUtf8process) ***");

		try {
			String pfad = FileUtil.getTempDir();
			// The document is saved to the temp directory so the child JVM can read it; the
			// child's answer comes back through signatureCheckerResult.txt in the same directory.
			vd.save(pfad + "/VGxmlToTest.xml");

			ProcessHelper processHelper = new ProcessHelper();
			// The backslash path and the ';' classpath separator follow Windows conventions, which
			// fits because this method runs only after isMightTryWithUtf8 has seen Windows.
			String[] sigCheckParams = { pfad + "\\VGxmlToTest.xml", Version.valueOf(vd.getVersion()) };

			// -Dfile.encoding=UTF8 makes UTF-8 the child's default charset, the condition this
			// retry exists for.
			String optionsStr = "-Xms256m -Xmx512m -Dfile.encoding=UTF8 -cp ";
			optionsStr += getViewgenJarList();

			processHelper.startNewJavaProcess(optionsStr, "ch.dorreno.elm.viewgen.signatureCheckerApp.SignatureCheckerApp", sigCheckParams);

			String sigCheckResStr = new String(Files.readAllBytes(Paths.get(pfad + "/signatureCheckerResult.txt")));

			// Fields are separated by ';' in the order status, subject, issuer, and the text
			// between each field's first and second ':' is taken, so "s:VALID;j:CN=A;i:CN=B" gives
			// VALID, subject CN=A and issuer CN=B.
			String[] sigCheckResArr = sigCheckResStr.split(";");

			String statusStr = sigCheckResArr[0].split(":")[1];
			String subjectStr = sigCheckResArr[1].split(":")[1];
			String issuerStr = sigCheckResArr[2].split(":")[1];

			processHelper.shutdown();

			// The constructor takes the issuer before the subject, the reverse of the file order.
			// Any failure, such as a missing file, too few fields or an unknown status name, ends
			// as BROKEN.
			return new SignatureCheckerResult(SignatureCheckerResult.Status.valueOf(statusStr), issuerStr, subjectStr);
		} catch (Exception e) {
			return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
		}
	}

	/**
	 * Builds a ';'-separated classpath from every entry of ./lib relative to the working
	 * directory; e.g. a.jar and b.jar give "lib/a.jar;lib/b.jar". The directory must exist and be
	 * non-empty, otherwise the exception ends the retry as BROKEN.
	 */
	private static String getViewgenJarList() {
		File[] files = new File("./lib").listFiles();
		String result = "lib/" + files[0].getName();
		for (int i = 1; i < files.length; i++) {
			result += ";lib/" + files[i].getName();
		}
		return result;
	}

	/**
	 * Returns null after logging when WSS4J rejects the properties, and callers then work with a
	 * null Crypto.
	 */
	protected static Crypto loadSignatureCrypto() {
		Crypto crypto = null;
		try {
			crypto = CryptoFactory.getInstance(securityProperties);
		} catch (WSSecurityException e) {
			log.error(e.getMessage());
		}
		return crypto;
	}

	private static void decodeSignatureParameter() {
		sigCrypto = loadSignatureCrypto();
	}

	/**
	 * Returns the certificate of the first engine result whose action is SIGN and which carries an
	 * X509Certificate; null input, null results or no such entry give null.
	 */
	private static X509Certificate getSigningCertificate(WSHandlerResult handlerResult) {
		if (handlerResult == null || handlerResult.getResults() == null) {
			return null;
		}
		for (WSSecurityEngineResult result : handlerResult.getResults()) {
			Object action = result.get(WSSecurityEngineResult.TAG_ACTION);
			if (action instanceof Integer && ((Integer) action).intValue() == WSConstants.SIGN) {
				Object cert = result.get(WSSecurityEngineResult.TAG_X509_CERTIFICATE);
				if (cert instanceof X509Certificate) {
					return (X509Certificate) cert;
				}
			}
		}
		return null;
	}

	private static Crypto getSignatureCryptoCA() {
		// Works on a copy with the keystore alias replaced by testca, so the shared
		// securityProperties keep their own alias.
		Properties sigCryptoCAprops = (Properties) securityProperties.clone();

		sigCryptoCAprops.put("org.apache.ws.security.crypto.merlin.keystore.alias", "testca");

		Crypto crypto = null;
		try {
			crypto = CryptoFactory.getInstance(sigCryptoCAprops);
		} catch (WSSecurityException e) {
			log.error(e.getMessage());
		}
		return crypto;
	}

	/**
	 * Check the trust of the received certificate
	 *
	 * @param cert
	 *            The received signature certificate
	 * @return True if the trust could be verified
	 * @throws SignatureException
	 *             If an error occured
	 */
	private static boolean verifyTrust(X509Certificate cert) throws SignatureException {

		// A null certificate is reported as untrusted rather than as an error.
		if (cert == null) {
			return false;
		}

		X509Certificate[] certs = { cert };
		try {
			// The pattern .* lets every subject DN pass the subject constraint, so the outcome
			// rests on the WSS4J trust check against sigCrypto; any WSSecurityException means
			// untrusted.
			sigCrypto.verifyTrust(certs, false, Arrays.asList(Pattern.compile(".*")));
			return true;

		} catch (WSSecurityException e) {
			return false;
		}
	}
}
