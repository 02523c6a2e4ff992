/*
 * Holds the outcome of a signature check: a status plus the subject and issuer strings of the
 * signing certificate. The status-only constructor sets both strings to empty, and toString joins
 * all three fields into one summary line.
 */
package ch.dorreno.elm.viewgen.shared;

/**
 * Class to hold information about the result of the CheckSignature Method</br></br>
 * 
 * 
 * 
 * @see SignatureChecker#checkSignature(ViewgenDocument)
 */
public class SignatureCheckerResult {

	public enum Status {
		VALID, BROKEN, NOSIGNATURE, INVALIDCERTIFICATES; //Values
		/**
		 * Each case returns the constant's own name, so the text is the same as the enum's default
		 * name.
		 */
		public String toString() {
			String valueString = "";

			switch (this) {
			case VALID:
				valueString = "VALID";
				break;

			case BROKEN:
				valueString = "BROKEN";
				break;

			case NOSIGNATURE:
				valueString = "NOSIGNATURE";
				break;

			case INVALIDCERTIFICATES:
				valueString = "INVALIDCERTIFICATES";
				break;
			}
			return valueString;
		}
	};

	private String Issuer = "";
	private Status SignatureStatus;

	public String getIssuer() {
		return Issuer;
	}

	public void setIssuer(String issuer) {
		Issuer = issuer;
	}

	public Status getSignatureStatus() {
		return SignatureStatus;
	}

	public void setSignatureStatus(Status signatureStatus) {
		SignatureStatus = signatureStatus;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	/**
	 * Declared after its accessors, but the field initializer still runs before any constructor
	 * body, so the constructor assignments win.
	 */
	private String Subject = "";

	public SignatureCheckerResult(Status status, String issuer, String subject) {
		this.SignatureStatus = status;
		this.Issuer = issuer;
		this.Subject = subject;
	}

	public SignatureCheckerResult(Status status) {
		this.SignatureStatus = status;
		this.Issuer = "";
		this.Subject = "";
	}

	/**
	 * returns a String-summary with all the fields composed
	 */
	public String toString() {
		// The subject is shown under the label "Company".
		return "Status: " + SignatureStatus.toString() + "   Company: " + Subject + "    Issuer: " + Issuer;
	}

}
