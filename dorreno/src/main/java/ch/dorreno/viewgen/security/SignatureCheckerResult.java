/*
 * Carries the outcome of a signature check: a status plus issuer and subject texts, which
 * SignatureChecker may later extend by appending certificate DNs.
 */
package ch.dorreno.viewgen.security;

public class SignatureCheckerResult {

    public enum Status {
        VALID("VALID"),
        BROKEN("BROKEN"),
        NOSIGNATURE("NOSIGNATURE"),
        INVALIDCERTIFICATES("INVALIDCERTIFICATES");

        /**
         * The string argument is discarded; Status.valueOf in SignatureChecker parses results by
         * constant name.
         */
        Status(String s) {
        }

    };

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
        this.signatureStatus = status;
        this.issuer = "";
        this.subject = "";
    }

    @Override
    public String toString() {
        // The subject is labelled Company here.
        return "Status: " + signatureStatus + "   Company: " + subject + "    Issuer: " + issuer;
    }
}
