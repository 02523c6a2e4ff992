package ch.dorreno.shared.basicshared.security;

import ch.dorreno.shared.basicshared.Version;
import ch.dorreno.shared.basicshared.VersionUtils;

import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The certificate rules of ch.dorreno.viewgen.security.SecurityUtils on this program's Version.
 */
public class SecurityUtils {

	/**
	 * Returns the first Dorreno certificate (test or productive), otherwise the last one, or null
	 * for an empty list.
	 */
	static public X509Certificate getCertificate(X509Certificate[] zertificates) {
		X509Certificate resultat = null;
		for (X509Certificate zerti : zertificates) {
			String issuerStr = zerti.getIssuerDN().toString();
			String subjectStr = zerti.getSubjectDN().toString();

			boolean isTestCertificate = issuerStr.contains("CN=Dorreno") && issuerStr.contains("C=CH") && subjectStr.contains("CN=Test")
					&& subjectStr.contains("O=Dorreno") && subjectStr.contains("C=CH");
			boolean isProdCertificate = issuerStr.contains("C=CH") && issuerStr.contains("O=Dorreno")
					&& issuerStr.contains("OU=Dorreno Transmitter Certificate Authority");
			if (isProdCertificate || isTestCertificate) {
				return zerti;
			}
			resultat = zerti;
		}
		return resultat;
	}

	/**
	 * True when the UID of the subject starts with the ELM major version of the document.
	 */
	public static boolean checkELMVersionInCertificate(String subjectStr, Version version) {
		Matcher matcher = Pattern.compile("UID=([0-9.]+)").matcher(subjectStr);
		if (matcher.find()) {
			return matcher.group(1).trim().startsWith(VersionUtils.getELMStandardMajorVersion(version));
		}
		return false;
	}
}
