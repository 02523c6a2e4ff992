package ch.dorreno.suite.shared.commons;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class ConvertUtils {

	/**
	 * Parses the Base64 body of an X.509 certificate (as in a BinarySecurityToken).
	 */
	public static X509Certificate convertToX509Cert(String base64) throws CertificateException {
		String pem = "-----BEGIN CERTIFICATE-----\n" + base64.trim() + "\n-----END CERTIFICATE-----";
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
	}
}
