/*
 * Turns a certificate body that has no PEM markers into an X.509 certificate and formats its
 * subject and issuer distinguished names. Each public string method calls getCertificate, builds a
 * labelled string, then uses substring to cut the label off again. If parsing fails with a
 * CertificateException, an info message is logged and an empty string is returned. A new X.509
 * factory is requested on every parse.
 */
package ch.dorreno.elm.viewgen.shared;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SignatureViewer {
	private static final Log log = LogFactory
			.getLog(SignatureViewer.class);

	public static String getOwnerSig(String data) {
		String retVal = "";
		try {
			X509Certificate zerti = getCertificate(data.getBytes());
			retVal = new StringBuffer().append("Sig-Subject:\n")
					.append(zerti.getSubjectDN().toString()).append(
							"[Sig-Issuer :").append(
							zerti.getIssuerDN().toString()).append("]")
					.toString();
		} catch (CertificateException e) {
			log.info("Owner signature is missing or error");
			return "";
		}
		// The prefix "Sig-Subject:\n" is 13 characters long, so cutting it off leaves something
		// like "CN=A[Sig-Issuer :CN=B]", with the issuer still in brackets.
		return retVal.substring(13, retVal.length());
	}

	public static String getCompanySig(String data) {
		String retVal = "";
		try {
			X509Certificate zerti = getCertificate(data.getBytes());
			retVal = new StringBuffer().append("Sig-Subject:\n").append(
					zerti.getSubjectDN().toString()).toString();
		} catch (CertificateException e) {
			log.info("Company signature is missing or error");
			return "";
		}
		// Cutting off the same 13-character prefix leaves only the subject DN.
		return retVal.substring(13, retVal.length());
	}

	public static String getIssuerSig(String data) {
		String retVal = "";
		try {
			X509Certificate zerti = getCertificate(data.getBytes());
			retVal = new StringBuffer().append("[Sig-Issuer :").append(
					zerti.getIssuerDN().toString()).append("]").toString();
		} catch (CertificateException e) {
			log.info("Issuer signature is missing or error");
			return "";
		}
		// "[Sig-Issuer :" is also 13 characters long, and the -1 drops the closing "]", so only
		// the issuer DN is left.
		return retVal.substring(13, retVal.length() - 1);
	}

	public static X509Certificate getCertificate(byte[] aCertificate)
			throws CertificateException {
		String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";
		String END_CERT = "-----END CERTIFICATE-----";
		CertificateFactory certificateFactory = getCertificateFactory();
		// The bytes are decoded with the platform default charset, the same charset the callers
		// used to encode them.
		String cert = new String(aCertificate);
		// Wraps the bare body in BEGIN/END lines, each on its own line, so the factory receives
		// PEM-formatted input.
		String input = new StringBuilder().append(BEGIN_CERT).append("\n")
				.append(cert).append("\n").append(END_CERT).toString();
		InputStream is = new ByteArrayInputStream(input.getBytes());
		// The cast holds because the factory is created for X.509.
		return (X509Certificate) certificateFactory.generateCertificate(is);
	}

	public static CertificateFactory getCertificateFactory()
			throws CertificateException {
		return CertificateFactory.getInstance("X.509");
	}

}
