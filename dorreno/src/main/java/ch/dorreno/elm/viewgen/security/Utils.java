/*
 * Helpers for the XML-signature code: read the secure-validation flag from an XMLCryptoContext,
 * print a signed node set for debugging, and recompute a digest over the bytes an
 * ApacheNodeSetData exposes. The hash methods look up the algorithm name through
 * VGDOMDigestMethod, read the XMLSignatureInput bytes, pass them through a String in UTF-8 or a
 * given charset, and digest the result. They cast their arguments to ApacheNodeSetData and
 * VGDOMDigestMethod, so any other implementation causes a ClassCastException.
 */
package ch.dorreno.elm.viewgen.security;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.crypto.Data;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.transform.TransformerConfigurationException;

import org.apache.jcp.xml.dsig.internal.dom.ApacheNodeSetData;
import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.signature.XMLSignatureInput;

public class Utils {

	/**
	 * A null context yields false, so callers need no null check; otherwise the named context
	 * property decides.
	 */
	static boolean secureValidation(XMLCryptoContext xc) {
		return xc == null ? false : getBoolean(xc, "org.apache.jcp.xml.dsig.secureValidation");
	}

	/**
	 * A missing property reads as false; a property holding a non-Boolean value throws
	 * ClassCastException from the cast.
	 */
	private static boolean getBoolean(XMLCryptoContext xc, String name) {
		Boolean value = (Boolean) xc.getProperty(name);
		return value != null ? value.booleanValue() : false;
	}

	/**
	 * The banner lines print in every case, but the signature-input details print only when data
	 * is an ApacheNodeSetData, so other Data types produce just the two banners.
	 */
	public static void debugOutput(Data data) {
		System.out.println("************************* DebugOutput: ApacheNodeSetData ***********************************");
		if (data instanceof ApacheNodeSetData) {
			XMLSignatureInput xmlSignatureInput;
			try {
				xmlSignatureInput = ((ApacheNodeSetData) data)
						.getXMLSignatureInput();
				System.out.println("xmlSignatureInput.getHTMLRepresentation(): "
						+ xmlSignatureInput.getHTMLRepresentation());
				System.out.println("xmlSignatureInput.getSubNode().getNodeName(): "
						+ xmlSignatureInput.getSubNode().getNodeName());
				System.out.println("xmlSignatureInput.getSourceURI(): "
						+ xmlSignatureInput.getSourceURI());
			} catch (XMLSignatureException e) {
				e.printStackTrace();
			}
		}
		System.out.println("************************************************************");
	}
	
	/**
	 * Bytes are decoded as UTF-8, which every Java platform supports, so the catch branch is not
	 * reached in practice.
	 */
	public static void debugOutput(byte[] bytes) {
		try {
			System.out.println(new String(bytes, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static byte[] calculateSignatureHash(Data data, DigestMethod digestMethod) throws TransformerConfigurationException, NoSuchAlgorithmException, IOException, CanonicalizationException {
		MessageDigest digest = MessageDigest.getInstance(((VGDOMDigestMethod)digestMethod).getMessageDigestAlgorithm());
		
		ApacheNodeSetData apacheNodeSetData = (ApacheNodeSetData)data;

		// read the bytes that were digested
		byte[] inputBytes = apacheNodeSetData.getXMLSignatureInput().getBytes();
		
		// Decoding and re-encoding passes the bytes through a String; malformed UTF-8 sequences
		// are replaced during decoding, so the hashed bytes equal the input bytes only when the
		// input is valid UTF-8.
		String s = new String(inputBytes, StandardCharsets.UTF_8);
		
		byte[] inputBytesUtf8 = s.getBytes(StandardCharsets.UTF_8);
		
		// Resetting clears any earlier state before the single update, so the digest covers
		// exactly these bytes.
		digest.reset();
		digest.update(inputBytesUtf8);
		
		return digest.digest();
	}

	/**
	 * Works like the two-argument form but decodes and re-encodes with the given charset; for
	 * example, ISO-8859-1 maps every byte to one char and back, so the hashed bytes equal the
	 * input bytes.
	 */
	public static byte[] calculateSignatureHash(Data data, DigestMethod digestMethod, Charset charset) throws TransformerConfigurationException, NoSuchAlgorithmException, IOException, CanonicalizationException {
		MessageDigest digest = MessageDigest.getInstance(((VGDOMDigestMethod)digestMethod).getMessageDigestAlgorithm());
		
		ApacheNodeSetData apacheNodeSetData = (ApacheNodeSetData)data;

		// read the bytes that were digested
		byte[] inputBytes = apacheNodeSetData.getXMLSignatureInput().getBytes();
		
		String s = new String(inputBytes, charset);
		
		byte[] inputBytesCS = s.getBytes(charset);
		
		digest.reset();
		digest.update(inputBytesCS);
		
		return digest.digest();
	}

}
