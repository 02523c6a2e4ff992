package ch.dorreno.viewgen.security;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.shared.VersionUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecurityUtils {

	/**
	 * returns the certificate - based on the given certificate list - that contains Dorreno Certificate Data. Dorreno
	 * is defined in 2 ways by testCertificate and productiveCertificate.<br/>
	 * If there is a Dorreno Certificate, the first one found is returned.<br/>
	 * If there no certificate with Dorreno data the last one will be returned.
	 * 
	 * @param zertificates the certificates to search
	 * @return the Dorreno certificate, otherwise the last certificate, or null for an empty list
	 */
	static public X509Certificate getCertificate(X509Certificate[] zertificates) {
		boolean isTestCertificate = false;
		boolean isProdCertificate = false;

		X509Certificate resultat = null;

		for (X509Certificate zerti : zertificates) {

			String issuerStr = zerti.getIssuerDN().toString();
			String subjectStr = zerti.getSubjectDN().toString();

			// Matching is by substring of the DN strings, so attribute order in the DN does not
			// matter but any DN containing these fragments qualifies.
			isTestCertificate = issuerStr.contains("CN=Dorreno") && issuerStr.contains("C=CH") && subjectStr.contains("CN=Test")
					&& subjectStr.contains("O=Dorreno") && subjectStr.contains("C=CH");

			isProdCertificate = issuerStr.contains("C=CH") && issuerStr.contains("O=Dorreno")
					&& issuerStr.contains("OU=Dorreno Transmitter Certificate Authority");

			// The first Dorreno certificate wins; later ones are not examined.
			if (isProdCertificate || isTestCertificate) {
				return zerti;
			}
			// Remembers the last non-Dorreno certificate so a non-empty array never yields null.
			resultat = zerti;
		}

		return resultat;
	}

	/**
	 * 
	 * @param certdata as byte[]
	 * @return the parsed X.509 certificate
	 * @throws CertificateException
	 */
	public static X509Certificate getCertificate(byte[] certdata) throws CertificateException {

		final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";
		final String END_CERT = "-----END CERTIFICATE-----";

		CertificateFactory certificateFactory;

		certificateFactory = CertificateFactory.getInstance("X.509");

		// Uses the platform default charset, so the bytes are expected to be the Base64 body
		// without PEM armour; the armour is added here.
		String cert = new String(certdata);
		String input = BEGIN_CERT + "\n" + cert + "\n" + END_CERT;

		InputStream is = new ByteArrayInputStream(input.getBytes());

		return (X509Certificate) certificateFactory.generateCertificate(is);
	}

	public static boolean checkELMVersionInCertificate(String subjectStr, Version version) {
		// Check if version in certificate matches version in elm
		Pattern pattern = Pattern.compile("UID=([0-9.]+)");
		Matcher matcher = pattern.matcher(subjectStr);
		if (matcher.find()) {
			// A pattern with one group always reports groupCount 1, so this branch is taken
			// whenever find succeeds.
			if (matcher.groupCount() == 1) {
				String uid = matcher.group(1).trim();
				String elmVersion = VersionUtils.getELMStandardMajorVersion(version);
				// Prefix match: a major version "4" accepts "4.0" but also "40.1".
				return uid.startsWith(elmVersion);
			}
		}
		// No UID in the subject counts as a version mismatch.
		return false;
	}

}
