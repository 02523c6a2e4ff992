package ch.dorreno.shared.basicshared.security;

/**
 * After the signature has been verified this object contains a reference to the certificate and the
 * status of the signature.
 * 
 */
public class SignatureCheckerResult {
	public enum Status {
		VALID("VALID"), BROKEN("BROKEN"), NOSIGNATURE("NOSIGNATURE"), INVALIDCERTIFICATES("INVALIDCERTIFICATES");

		Status(String value) {

		}
	}

	private String issuer = "";
	private Status signatureStatus;
	private String subject = "";

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public Status getSignatureStatus() {
		return signatureStatus;
	}

	public void setSignatureStatus(Status signatureStatus) {
		this.signatureStatus = signatureStatus;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public SignatureCheckerResult(Status status, String issuer, String subject) {
		this.signatureStatus = status;
		this.issuer = issuer;
		this.subject = subject;

	}

	public SignatureCheckerResult(Status status) {
		signatureStatus = status;
		this.issuer = "";
		this.subject = "";
	}

	/**
	 * Textual representation of the status of the SignatureCheckerResult
	 * 
	 */
	@Override
	public String toString() {
		return "Status: " + this.signatureStatus + "   Company: " + this.subject + "    Issuer: " + this.issuer;
	}
}
