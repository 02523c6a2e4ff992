/*
 * Checks the WS-Security signature of a viewgen document and sorts the outcome into VALID, BROKEN,
 * NOSIGNATURE or INVALIDCERTIFICATES. A static initializer copies the keystore settings from
 * ApplicationProperties into securityProperties. Each private verify run builds a Crypto from
 * them, lets SignatureSecurityEngine process the wsse:Security header, then parses the
 * BinarySecurityToken certificate, requires it among the signing certificates and trusted by the
 * keystore, and classifies it as a Dorreno test, productive or other certificate. checkSignature
 * wraps this, adds issuer and subject from the static bstCert and, on Windows without a UTF-8
 * default charset, re-runs any non-VALID check in a separate JVM; the static log, sigCrypto and
 * bstCert are shared, hence the synchronized entry points.
 */
package ch.dorreno.viewgen.security;

import ch.dorreno.suite.shared.commons.ConvertUtils;
import ch.dorreno.suite.shared.commons.FileUtil;
import ch.dorreno.suite.shared.commons.Soap11Namespace;
import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.viewgen.DocumentStructureException;
import ch.dorreno.viewgen.shared.ViewgenDocument;
import ch.dorreno.viewgen.util.ApplicationProperties;
import ch.dorreno.viewgen.util.ProcessHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.xml.namespace.NamespaceContext;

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

public class SignatureChecker {

    /**
     * Replaced by whatever logger is passed to checkSignature, so after such a call every later
     * message from this class goes to that caller's logger.
     */
    private static Logger log = LogManager.getRootLogger();
    /**
     * Rebuilt from securityProperties at the start of every private verify and used again by
     * verifyTrust; it is null when CryptoFactory failed.
     */
    private static Crypto sigCrypto;
    /**
     * WSS4J Merlin keystore settings filled once by the static initializer; CryptoFactory reads
     * them on each verify.
     */
    private static Properties securityProperties = new Properties();
    /**
     * Static state set by verify and read afterwards by checkSignature; both are synchronized, so
     * one check runs at a time.
     */
    private static X509Certificate bstCert = null;

    static {
        // Properties rejects null values, so a setting missing from ApplicationProperties throws a
        // NullPointerException here; it is only logged, the class still loads and the remaining
        // keys stay unset.
        try {
            ApplicationProperties applicationProperties = ApplicationProperties.instance();
            if (applicationProperties.isEmpty()) {
                // env.properties is only read when nothing was loaded into ApplicationProperties
                // before, so settings already loaded elsewhere take precedence.
                applicationProperties.load(SignatureChecker.class.getResourceAsStream("/env.properties"));
            }

            securityProperties.put("org.apache.ws.security.crypto.provider",
                    applicationProperties.getProperty("org.apache.ws.security.crypto.provider"));
            securityProperties.put("org.apache.ws.security.crypto.merlin.file",
                    applicationProperties.getProperty("org.apache.ws.security.crypto.merlin.file"));
            securityProperties.put("org.apache.ws.security.crypto.merlin.keystore.type",
                    applicationProperties.getProperty("org.apache.ws.security.crypto.merlin.keystore.type"));
            securityProperties.put("org.apache.ws.security.crypto.merlin.keystore.password",
                    applicationProperties.getProperty("org.apache.ws.security.crypto.merlin.keystore.password"));
            securityProperties.put("org.apache.ws.security.crypto.merlin.keystore.alias",
                    applicationProperties.getProperty("org.apache.ws.security.crypto.merlin.keystore.alias"));
            securityProperties.put("org.apache.ws.security.crypto.merlin.alias.password",
                    applicationProperties.getProperty("org.apache.ws.security.crypto.merlin.alias.password"));
        } catch (RuntimeException e) {
            log.error("Error setting security properties", e);
        }
    }

    /**
     * Entry point by file path: an IOException while reading is rethrown as SignatureException,
     * while signature, structure or runtime failures all become BROKEN with empty issuer and
     * subject. Unlike checkSignature it neither resets bstCert nor appends the certificate names.
     */
    public static synchronized SignatureCheckerResult verify(String file) throws SignatureException {
        try {
            ViewgenDocument vd = new ViewgenDocument(file);

            return verify(vd);
        } catch (IOException e) {
            throw new SignatureException(e.getMessage(), e);
        } catch (SignatureException e) {
            return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
        } catch (DocumentStructureException e) {
            return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
        } catch (RuntimeException e) {
            return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
        }
    }

    private static SignatureCheckerResult verify(ViewgenDocument viewgenDocument) throws SignatureException {
        // Creates a fresh Crypto from securityProperties on every call; verifyTrust later relies
        // on this same instance.
        decodeSignatureParameter();
        // Failures in step 1 only set this flag instead of returning, so step 2 still runs and the
        // certificate type decides which BROKEN result (with or without test markers) is returned.
        boolean isBroken = false;
        List<X509Certificate> signingCerts = new ArrayList<X509Certificate>();

        // 1. Verify if all selected parts are signed.
        SignatureSecurityEngine secEngine = new SignatureSecurityEngine();
        try {
            WSSConfig wssc = WSSConfig.getNewInstance();
            secEngine.setWssConfig(wssc);
            NamespaceContext soapNamespace = new Soap11Namespace();
            Element securityHeader = (Element) XmlUtils.getNodeUsingXPath(viewgenDocument.getDOM(),
                    "//wsse:Security", soapNamespace);
            // No actor, callback handler or decryption crypto is passed; only sigCrypto takes
            // part, for verifying signatures.
            WSHandlerResult handlerResult = secEngine.processSecurityHeader(securityHeader, null, null, sigCrypto,
                    null);
            boolean isSigned = false;
            if (handlerResult != null && handlerResult.getResults() != null) {
                // Each result whose action is SIGN marks the document as signed and adds its
                // certificate to signingCerts, which step 2 uses to tie the BinarySecurityToken
                // certificate to a verified signature.
                for (WSSecurityEngineResult result : handlerResult.getResults()) {
                    Object action = result.get(WSSecurityEngineResult.TAG_ACTION);
                    if (action instanceof Integer && ((Integer) action).intValue() == WSConstants.SIGN) {
                        isSigned = true;
                        Object signingCert = result.get(WSSecurityEngineResult.TAG_X509_CERTIFICATE);
                        if (signingCert instanceof X509Certificate) {
                            signingCerts.add((X509Certificate) signingCert);
                        }
                    }
                }
            }
            if (!isSigned) {
                log.error("No signature found in the security header");
                isBroken = true;
            }
        } catch (WSSecurityException ex) {
            // The token errors INVALID_SECURITY_TOKEN, INVALID_SECURITY and
            // UNSUPPORTED_SECURITY_TOKEN return INVALIDCERTIFICATES at once, before bstCert is
            // set; every other code is logged and only marks the result broken.
            switch (ex.getErrorCode()) {
                case FAILURE:
                    log.error(ex.getMessage());
                    isBroken = true;
                    break;
                case SECURITY_ERROR:
                    log.error(ex.getMessage());
                    isBroken = true;
                    break;
                case FAILED_AUTHENTICATION:
                    log.error(ex.getMessage());
                    isBroken = true;
                    break;
                case FAILED_SIGNATURE:
                    log.error(ex.getMessage());
                    isBroken = true;
                    break;
                case INVALID_SECURITY_TOKEN:
                    return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES, "", "");
                case INVALID_SECURITY:
                    return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES, "", "");
                case UNSUPPORTED_ALGORITHM:
                    log.error(ex.getMessage());
                    isBroken = true;
                    break;
                case UNSUPPORTED_SECURITY_TOKEN:
                    return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES, "", "");
                case SECURITY_TOKEN_UNAVAILABLE:
                    log.error(ex.getMessage());
                    isBroken = true;
                    break;
                case FAILED_ENCRYPTION:
                    log.error(ex.getMessage());
                    isBroken = true;
                    break;
                case FAILED_CHECK:
                    log.error(ex.getMessage());
                    isBroken = true;
                    break;
                default:
                    log.error(ex.getMessage());
                    isBroken = true;
                    break;
            }
        } catch (Exception ex) {
            // Any other failure in step 1 counts like a failed signature.
            log.error(ex.getMessage());
            isBroken = true;
        }

        // 2. Extract data from the signature.
        Node bstNode = viewgenDocument.getNodeByTagName(viewgenDocument.getDOM(), "BinarySecurityToken");

        // Without a BinarySecurityToken the result is NOSIGNATURE, even if step 1 verified a
        // signature.
        if (bstNode != null) {
            X509Certificate[] x509Certificates = new X509Certificate[1];

            try {
                // Stored in the static field that checkSignature reads afterwards; if parsing
                // throws, the field keeps its previous value, which is null when entered through
                // checkSignature.
                bstCert = ConvertUtils.convertToX509Cert(bstNode.getTextContent());
                x509Certificates[0] = bstCert;
            } catch (CertificateException e) {
                log.warn("The certificate used for the signature is not trusted");
                return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN, "", "");
            }

            if (x509Certificates == null || x509Certificates.length == 0) {
                return new SignatureCheckerResult(SignatureCheckerResult.Status.NOSIGNATURE, "", "");
            }

            // With a one-element array getCertificate returns that element whether or not it is a
            // Dorreno certificate, so returnCert is bstCert here.
            X509Certificate returnCert = SecurityUtils.getCertificate(x509Certificates);
            if (returnCert == null) {
                return new SignatureCheckerResult(SignatureCheckerResult.Status.NOSIGNATURE, "", "");
            }

            // the certificate must be the one that produced the verified signature
            if (!signingCerts.contains(returnCert)) {
                // X509Certificate.equals compares the encoded certificates, so a token certificate
                // that signed nothing in the header marks the result broken.
                isBroken = true;
            }

            // test, if we have a dorreno test certificate !
            String issuerStr = returnCert.getIssuerDN().toString();
            String subjectStr = returnCert.getSubjectDN().toString();

            // Same DN substring tests as SecurityUtils.getCertificate; test is checked first, so a
            // certificate matching both the test and the productive tests is handled as a test
            // certificate.
            boolean isTestCertificate = issuerStr.contains("CN=Dorreno") && issuerStr.contains("C=CH")
                    && subjectStr.contains("CN=Test") && subjectStr.contains("O=Dorreno")
                    && subjectStr.contains("C=CH");

            boolean isProdCertificate = issuerStr.contains("C=CH") && issuerStr.contains("O=Dorreno")
                    && issuerStr.contains("OU=Dorreno Transmitter Certificate Authority");

            // check if this certificate is in the keystore
            boolean signatureOK = verifyTrust(returnCert);

            // Even a fully valid test certificate yields INVALIDCERTIFICATES; the TEST-CERTIFICATE
            // texts in issuer and subject become prefixes when checkSignature appends the real
            // DNs.
            if (isTestCertificate) {
                if (!signatureOK || isBroken) {
                    // There is a test certificate but the signature is not trusted/usable
                    return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN,
                            "TEST-CERTIFICATE!   .", "TEST-CERTIFICATE but signature is invalid!   .");
                }
                return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES,
                        "TEST-CERTIFICATE!   .", "TEST-CERTIFICATE OKAY!   .");

            } else if (isProdCertificate) {
                if (signatureOK && !isBroken) {
                    // Only a trusted, verified productive certificate reaches the version check:
                    // the first UID=digits-and-dots value in the subject must start with the ELM
                    // standard major version, so if that version is "5", UID=5.0.1 passes and
                    // UID=4.2 fails.
                    if (SecurityUtils.checkELMVersionInCertificate(subjectStr, viewgenDocument.getVersion())) {
                        // The certificate is okay. -> done
                        return new SignatureCheckerResult(SignatureCheckerResult.Status.VALID, "", "");
                    }
                    // PROD-CERTIFICATE, BUT VERSION is WRONG ! -> INVALID
                    return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES,
                            "PRODUCTIVE CERTIFICATE: .", " *** VERSION MISMATCH ERROR! *** .");
                } else {
                    // There is a productive certificate but the signature is not trusted/usable
                    log.warn("The certificate used for the signature is not trusted");
                    return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN, "", "");
                }
            } else { // neither a Dorreno test nor a productive certificate
                // Any certificate that matches neither DN rule is rejected, even if it is trusted
                // and the signature verified.
                return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES, "", "");
            }
        } else { // No certificate in the document
            return new SignatureCheckerResult(SignatureCheckerResult.Status.NOSIGNATURE, "", "");
        }
    }

    public static SignatureCheckerResult checkSignature(ViewgenDocument vd) {
        // Convenience overload that reports to the root logger.
        return checkSignature(vd, LogManager.getRootLogger());
    }

    public static synchronized SignatureCheckerResult checkSignature(ViewgenDocument vd, Logger logger) {

        // Switches the shared logger for all later calls until another logger is passed.
        log = logger;
        // Cleared so a certificate from an earlier call is never reported for this document.
        bstCert = null;

        // Starts as BROKEN so that, if verify throws, the UTF-8 retry test sees a non-VALID
        // status.
        SignatureCheckerResult signatureCheckerResult = new SignatureCheckerResult(
                SignatureCheckerResult.Status.BROKEN);
        Document document = null;

        try {
            document = vd.getDOM();
            signatureCheckerResult = verify(vd);
        } catch (Exception e) {
            // Try to solve with "VERIFY UTF8"
            if (isMightTryWithUtf8(signatureCheckerResult)) {
                return verifyUtf8process(vd);
            } else {
                return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
            }
        }

        // Try to solve with "VERIFY UTF8"
        if (isMightTryWithUtf8(signatureCheckerResult)) {
            // Any non-VALID outcome is retried in the UTF-8 process when isMightTryWithUtf8 holds,
            // and that process's answer replaces this one.
            return verifyUtf8process(vd);
        }

        try {
            // No parsed certificate turns any status into NOSIGNATURE, including BROKEN from an
            // unparsable token and INVALIDCERTIFICATES from step 1 token errors, since both leave
            // bstCert null.
            if (document == null || bstCert == null) { // signature not found is also signature check error on this point
                signatureCheckerResult.setSignatureStatus(SignatureCheckerResult.Status.NOSIGNATURE);
            } else {
                // The DN is appended to any prefix verify set: for a valid test certificate the
                // issuer becomes "TEST-CERTIFICATE!   ." followed by the issuer DN; for VALID the
                // prefix is empty.
                signatureCheckerResult.setIssuer(signatureCheckerResult.getIssuer() + bstCert.getIssuerDN().toString());
                signatureCheckerResult
                        .setSubject(signatureCheckerResult.getSubject() + bstCert.getSubjectDN().toString());
            }
        } catch (Exception e) {
            signatureCheckerResult.setSignatureStatus(SignatureCheckerResult.Status.BROKEN);
        }

        return signatureCheckerResult;
    }

    private static boolean isMightTryWithUtf8(SignatureCheckerResult signatureCheckerResult) {
        // Retry only when the result is not VALID, the platform is Windows and the JVM default
        // charset is not UTF-8.
        return !signatureCheckerResult.getSignatureStatus().equals(SignatureCheckerResult.Status.VALID)
                && ch.dorreno.suite.shared.commons.Utils.isWindows()
                && !Charset.defaultCharset().equals(StandardCharsets.UTF_8);
    }

    // Re-checks the signature in a separate JVM running with UTF-8 as default encoding
    private static SignatureCheckerResult verifyUtf8process(ViewgenDocument vd) {
        log.info("*** Test signature with SignatureCheckerApp (verifyUtf8process) ***");
        try {

            String pfad = FileUtil.getTempDir();

            // The child process reads the saved copy and writes signatureCheckerResult.txt into
            // the same temp directory.
            vd.save(pfad + "/VGxmlToTest.xml");
            ProcessHelper processHelper = new ProcessHelper();

            // Arguments for the child: the saved file path and the document version as text.
            String[] sigCheckParams = { pfad + "\\VGxmlToTest.xml", Version.valueOf(vd.getVersion()) };
            // The child JVM is forced to UTF-8 file encoding; its classpath lists every file in
            // ./lib, joined with the Windows separator ";".
            String optionsStr = "-Xms256m -Xmx512m -Dfile.encoding=UTF8 -cp ";
            optionsStr += getViewgenJarList();
            processHelper.startNewJavaProcess(optionsStr, "ch.dorreno.viewgen.signatureCheckerApp.SignatureCheckerApp",
                    sigCheckParams);
            // Expected format: fields separated by ";", each as name:value, in the order status,
            // subject, issuer; for "s:VALID;a:X;b:Y" the status is VALID, subject X, issuer Y.
            String sigCheckResStr = new String(Files.readAllBytes(Paths.get(pfad + "/signatureCheckerResult.txt")));

            String[] sigCheckResArr = sigCheckResStr.split(";");
            String statusStr = sigCheckResArr[0].split(":")[1];
            String subjectStr = sigCheckResArr[1].split(":")[1];
            String issuerStr = sigCheckResArr[2].split(":")[1];
            processHelper.shutdown();

            // An unknown status name, a missing file or too few fields all end in the catch below
            // as BROKEN.
            return new SignatureCheckerResult(SignatureCheckerResult.Status.valueOf(statusStr), issuerStr, subjectStr);
        } catch (Exception e) {
            return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
        }
    }

    private static String getViewgenJarList() {
        // Resolved against the working directory, so the child classpath depends on where the
        // application was started.
        File[] files = new File("./lib").listFiles();

        String result = "lib/" + files[0].getName();
        for (int i = 1; i < files.length; i++) {
            result += ";lib/" + files[i].getName();
        }

        return result;

    }

    protected static Crypto loadSignatureCrypto() {
        Crypto crypto = null;

        try {
            // On failure the error is only logged and null is returned.
            crypto = CryptoFactory.getInstance(securityProperties);
        } catch (WSSecurityException e) {
            log.error(e.getMessage());
        }

        return crypto;
    }

    private static void decodeSignatureParameter() {
        sigCrypto = loadSignatureCrypto();
    }

    @SuppressWarnings("unused")
    private static Crypto getSignatureCryptoCA() {
        // Cloned so changing the alias to testca leaves the shared securityProperties untouched.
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

    private static boolean verifyTrust(X509Certificate cert) throws SignatureException {
        if (cert == null) {
            return false;
        }

        X509Certificate[] certs = new X509Certificate[1];
        certs[0] = cert;

        try {
            // Revocation checking is off and the ".*" subject pattern accepts any subject DN, so
            // only the chain's trust against the keystore decides; any WSSecurityException means
            // not trusted.
            sigCrypto.verifyTrust(certs, false, Arrays.asList(new Pattern[] { Pattern.compile(".*") }), null);
        } catch (WSSecurityException e) {
            return false;
        }

        return true;
    }
}
