package ch.dorreno.suite.shared.commons;

import ch.dorreno.viewgen.security.SecurityUtils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class ConvertUtils {

	/**
	 * Parses the Base64 body of an X.509 certificate (as in a BinarySecurityToken).
	 */
	public static X509Certificate convertToX509Cert(String base64) throws CertificateException {
		return SecurityUtils.getCertificate(base64.trim().getBytes());
	}
}
