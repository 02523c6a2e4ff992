/*
 * Checks the WS-Security signature of an XML document and classifies its signing certificate as
 * valid, broken, invalid or missing. The constructor copies keystore settings from
 * ApplicationProperties into securityProperties, and each verify(Document) call builds sigCrypto
 * from them before anything reads it, so verifyTrust relies on that order. verify(Document) runs
 * an engine whose header walk collects token results into one shared vector. It then reads the
 * signature and binary security token results from that vector, picks a certificate with
 * getCertificate, matches its DNs against fixed test and production patterns and checks keystore
 * trust. checkSignature wraps this for a ViewgenDocument and adds issuer and subject text taken
 * from the token element.
 */
package ch.dorreno.elm.viewgen.shared;

import ch.dorreno.elm.viewgen.ApplicationProperties;
import ch.dorreno.elm.viewgen.ConfigurationException;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.elm.viewgen.util.XmlUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.Vector;

import javax.security.auth.callback.CallbackHandler;
import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSDocInfo;
import org.apache.ws.security.WSSConfig;
import org.apache.ws.security.WSSecurityEngine;
import org.apache.ws.security.WSSecurityEngineResult;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.components.crypto.CryptoFactory;
import org.apache.ws.security.processor.Processor;
import org.apache.ws.security.util.WSSecurityUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignatureChecker {


	
	
    /**
     * Static so the anonymous engine in verify(Document) can log through it as well.
     */
    private static final Log log = LogFactory.getLog(SignatureChecker.class);
    
  
    /**
     * Replaced on every verify(Document) call; verifyTrust reads it, so verifyTrust must not run
     * before decodeSignatureParameter.
     */
    private Crypto sigCrypto;  
	private Properties securityProperties = new Properties();
	/**
	 * Namespace used by checkSignature to find BinarySecurityToken elements anywhere under the
	 * document element.
	 */
	private static String NS_SECURITY ="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    
    /**
     * Each entry keeps the same key it has in ApplicationProperties. A ConfigurationException is
     * only logged, so the checker is still built with whatever entries were set before the
     * failure. A null value makes Properties.put throw NullPointerException, which is not caught
     * here.
     */
    public SignatureChecker() {
        
		try{
			securityProperties.put("org.apache.ws.security.crypto.provider",ApplicationProperties.instance().getProperty("org.apache.ws.security.crypto.provider"));
			securityProperties.put("org.apache.ws.security.crypto.merlin.file",ApplicationProperties.instance().getProperty("org.apache.ws.security.crypto.merlin.file"));
			securityProperties.put("org.apache.ws.security.crypto.merlin.keystore.type",ApplicationProperties.instance().getProperty("org.apache.ws.security.crypto.merlin.keystore.type"));
			securityProperties.put("org.apache.ws.security.crypto.merlin.keystore.password",ApplicationProperties.instance().getProperty("org.apache.ws.security.crypto.merlin.keystore.password"));
			securityProperties.put("org.apache.ws.security.crypto.merlin.keystore.alias",ApplicationProperties.instance().getProperty("org.apache.ws.security.crypto.merlin.keystore.alias"));
			securityProperties.put("org.apache.ws.security.crypto.merlin.alias.password",ApplicationProperties.instance().getProperty("org.apache.ws.security.crypto.merlin.alias.password"));
		}
		catch (ConfigurationException e) {
			log.error("Error setting security properties",e);
		}


    }

    /**
     * An unreadable file becomes a SignatureException. A SignatureException from verify(Document),
     * such as a failed keystore lookup, is turned into a BROKEN result instead of propagating.
     */
    public SignatureCheckerResult verify(String file) throws SignatureException, ProcessingException {
        Document document;

        try {
            document = XmlUtils.newDocument(new FileInputStream(file));
            return verify(document);
        } catch (IOException e) {
            throw new SignatureException(e.getMessage(), e);
        } catch (SignatureException e) {
        	return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
        }
    }

	/**
	 * Checks the signature and the certificate of the document and returns the result.
	 * @param doc
	 * @return
	 * @throws SignatureException
	 */
    public SignatureCheckerResult verify(Document doc) throws SignatureException{
    	// doAction is fixed to SIGN, so the test below always passes and the crypto is reloaded on
    	// every call.
    	int doAction = WSConstants.SIGN;
    	// Set when the engine fails or yields no signature result; it downgrades an otherwise
    	// trusted certificate to BROKEN.
    	boolean isBroken=false;//first assume, that the signature is okay
    	
       
         if ((doAction & WSConstants.SIGN) == WSConstants.SIGN) {
            decodeSignatureParameter();
        }
 
        // Final so the anonymous engine can append to it; the processors fill it and the checks
        // after the engine call read from it.
        final Vector wsResult = new Vector();
        
        
        // Overrides the header walk. Each direct element child of the security header is handed to
        // the processor configured for its namespace and local name, and children with no
        // processor are skipped with only a debug message.
        WSSecurityEngine secEngine = new WSSecurityEngine(){
        	@SuppressWarnings("unchecked")
        	protected Vector processSecurityHeader(Element securityHeader, CallbackHandler cb,
            		Crypto sigCrypto, Crypto decCrypto) throws WSSecurityException {
                // Timestamps are taken only when debug logging is on; otherwise they stay zero and
                // are not printed.
                long t0 = 0;
                long t1 = 0;
                long t2 = 0;
            	

                if (SignatureChecker.log.isDebugEnabled()) {
                    t0 = System.currentTimeMillis();
                }
                
                // One WSDocInfo is shared by all tokens of this header, and each processor that
                // handled a token is registered on it after handleToken returns.
                WSDocInfo wsDocInfo = new WSDocInfo(securityHeader.getOwnerDocument());
                
               	wsDocInfo.setCrypto(sigCrypto);

                NodeList list = securityHeader.getChildNodes();
                int len = list.getLength();

                if (SignatureChecker.log.isDebugEnabled()) {
                    t1 = System.currentTimeMillis();
                }                
    	        for (int i = 0; i < len; i++) {
                    Node elem = list.item(i);
                	if (elem.getNodeType() == Node.ELEMENT_NODE) {
                        QName el = new QName(elem.getNamespaceURI(), elem
                                .getLocalName());
                        WSSConfig cfg = getWssConfig();
                        Processor p = (Processor)cfg.getProcessor(el);
                        if (p != null) {
                            p.handleToken((Element)elem, sigCrypto,
                                    decCrypto, cb, wsDocInfo, wsResult,
                                cfg);
                            wsDocInfo.setProcessor(p);
                        } else {
                            if (SignatureChecker.log.isDebugEnabled()) {
                                SignatureChecker.log.debug("Unknown Element: "
                                        + elem.getLocalName() + " "
                                        + elem.getNamespaceURI());
                            }
                        }
                    }
                }
             
                if (SignatureChecker.log.isDebugEnabled()) {
                    t2 = System.currentTimeMillis();
                    SignatureChecker.log.debug("processHeader: total " + (t2 - t0) + ", prepare " + (t1 - t0) +
                            ", handle " + (t2 - t1));
                }
    	        
            	// Returns the outer vector itself, so the results are visible to verify after
            	// processSecurityHeader finishes.
            	return wsResult;
            }
        };
        
        try {
            // Timestamp checks are made lenient and signature confirmation is switched off before
            // the configuration is given to the engine.
            WSSConfig wssc = WSSConfig.getDefaultWSConfig();
            wssc.setTimeStampStrict(false);
            wssc.setEnableSignatureConfirmation(false);
        	secEngine.setWssConfig(wssc);
        	// Only sigCrypto is supplied; the nulls leave the callback handler and the decryption
        	// crypto unset.
        	secEngine.processSecurityHeader(doc, null, null, sigCrypto, null);
        } catch (WSSecurityException ex) {
            // A failure here is only logged and flagged, so the certificate checks below still run
            // and can report what the token carries.
            log.error(ex.getMessage());
            isBroken=true;
        }
        // without a verified signature the token proves nothing
        isBroken |= WSSecurityUtil.fetchActionResult(wsResult, WSConstants.SIGN) == null;
              
        WSSecurityEngineResult bstResult;        
        
        // binary security token action
        bstResult = WSSecurityUtil.fetchActionResult(wsResult, WSConstants.BST);
        
        if (bstResult!=null){
        	// A token without certificates counts as no signature and returns at once with empty
        	// issuer and subject text.
        	X509Certificate[] x509Certificates = (X509Certificate[])bstResult.get(WSSecurityEngineResult.TAG_X509_CERTIFICATES);
        	if (x509Certificates == null || x509Certificates.length == 0) {
        		return new SignatureCheckerResult(SignatureCheckerResult.Status.NOSIGNATURE,"","");       		
            }

        	X509Certificate returnCert = getCertificate(x509Certificates);
        	if (returnCert != null){
				            
        		// The patterns are plain substring tests on the DN strings. Test is checked before
        		// production, so a certificate whose issuer matches both and whose subject matches
        		// the test pattern is reported as a test certificate.
        		String issuerStr= returnCert.getIssuerDN().toString();
        		String subjectStr= returnCert.getSubjectDN().toString();
        		
        		
            	//test-certificate
	            boolean isTestCertificate= (issuerStr.contains("CN=Dorreno") && issuerStr.contains("C=CH") && 
	            							subjectStr.contains("CN=Test") && subjectStr.contains("O=Dorreno") && 
	            							subjectStr.contains("C=CH")
	            							);
	            //prod-certificate
	            boolean isProdCertificate= (issuerStr.contains("C=CH") && issuerStr.contains("O=Dorreno") && 
	            							issuerStr.contains("OU=Dorreno Transmitter Certificate Authority")
	            							);
	 
	            // May throw SignatureException, which leaves verify(Document) without a result;
	            // verify(String) and checkSignature turn that into BROKEN.
	            boolean signatureOK=verifyTrust(returnCert);//check the signature
	
	
	            // A test certificate never yields VALID. With a trusted path and a signature
	            // result it gets INVALIDCERTIFICATES with the test-certificate texts; otherwise it
	            // gets BROKEN.
	            if (isTestCertificate){
	            	if (!signatureOK || isBroken){
	            		return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN, "TEST-CERTIFICATE!  ", "TEST-CERTIFICATE but signature is invalid!   ");
	            		
	            	}
	            	else{
	            		return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES, "TEST-CERTIFICATE!  ", "TEST-CERTIFICATE OKAY!   ");	
	            	}
	            }
	            
	            // VALID needs all three: the production pattern, a trusted path, and a signature
	            // result without engine failure.
	            if (isProdCertificate){
	            	if (signatureOK && !isBroken)
	            		return new SignatureCheckerResult(SignatureCheckerResult.Status.VALID,"","");
	            	else{
	            		log.warn("The certificate used for the signature is not trusted");
	            		return new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN,"","");
	            	}
	            }
	            else{
	            	// A certificate matching neither pattern gets INVALIDCERTIFICATES even when
	            	// verifyTrust accepted it.
	            	return new SignatureCheckerResult(SignatureCheckerResult.Status.INVALIDCERTIFICATES,"","");
	            }
        	}
        	else{
        		return new SignatureCheckerResult(SignatureCheckerResult.Status.NOSIGNATURE,"","");
        	}
        }
        else{
        	// Without a binary security token result the outcome is NOSIGNATURE, even if the
        	// engine reported a signature.
        	return new SignatureCheckerResult(SignatureCheckerResult.Status.NOSIGNATURE, "", "");
        }   
  
   
    }
    
    
    /**
     * Returns the first certificate matching the test or production pattern, else the last one, or
     * null for an empty array. For [A, B, C] where only B matches, B is returned; when none match,
     * C is.
     */
    private X509Certificate getCertificate(X509Certificate[] x509Certificates)
	{
    	X509Certificate resultat=null;
		for (X509Certificate zerti : x509Certificates) {
    		
    		String issuerStr= zerti.getIssuerDN().toString();
    		String subjectStr= zerti.getSubjectDN().toString();
    		//test-certificate
            boolean isTestCertificate= (issuerStr.contains("CN=Dorreno") && issuerStr.contains("C=CH") && 
            							subjectStr.contains("CN=Test") && subjectStr.contains("O=Dorreno") && 
            							subjectStr.contains("C=CH")
            							);
            //prod-certificate
            boolean isProdCertificate= (issuerStr.contains("C=CH") && issuerStr.contains("O=Dorreno") && 
            							issuerStr.contains("OU=Dorreno Transmitter Certificate Authority")
            							);
		
            if (isProdCertificate ||isTestCertificate)
            	return zerti;
            //neither production nor test certificate found so return the last.
            resultat=zerti;
		}
		
		return resultat;
	}
	

    
    /**
     * Works on a fresh checker, so each call reloads the properties and the crypto.
     */
    public static SignatureCheckerResult checkSignature(ViewgenDocument vd){
    	String data ="[signature is missing or error]";
    	Document document=null;
    	SignatureCheckerResult signatureCheckerResult;
    	SignatureChecker signatureChecker = new SignatureChecker();
    	
    
    	// Any exception from getDOM or verify gives BROKEN, and document stays null if getDOM
    	// threw.
    	try {
			document = vd.getDOM();
			//Check the Signature and Certificate
			signatureCheckerResult = signatureChecker.verify(document);
		} catch (Exception e) {
			signatureCheckerResult = new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
    	} 
        
        // This second stage can override the first. No document or no token element sets
        // NOSIGNATURE, even after BROKEN or VALID. Any exception here, such as a token element
        // with no text child, sets BROKEN.
        try {
			if (document!=null && document.getDocumentElement().getElementsByTagNameNS(NS_SECURITY, "BinarySecurityToken").getLength()>0)
			{
				data = document.getDocumentElement().getElementsByTagNameNS(NS_SECURITY, "BinarySecurityToken").item(0).getFirstChild().getNodeValue().trim();
				// The viewer text is appended to whatever verify put there, so a test certificate
				// yields "TEST-CERTIFICATE!  " followed by the issuer from the token.
				signatureCheckerResult.setIssuer(signatureCheckerResult.getIssuer()+ SignatureViewer.getIssuerSig(data));
				signatureCheckerResult.setSubject(signatureCheckerResult.getSubject()+SignatureViewer.getCompanySig(data));
			}
			else//No document or no security Token found
			{
				signatureCheckerResult.setSignatureStatus(SignatureCheckerResult.Status.NOSIGNATURE);
				
			}
		} catch (Exception e) {
			signatureCheckerResult.setSignatureStatus(SignatureCheckerResult.Status.BROKEN);
		}
		
		return signatureCheckerResult;
    }
    
   
	/**
	 * Protected so a subclass can supply another crypto; the default always creates the Merlin
	 * implementation from securityProperties.
	 */
	protected Crypto loadSignatureCrypto() {
		return CryptoFactory.getInstance("org.apache.ws.security.components.crypto.Merlin",securityProperties);
    }
    
	
	private void decodeSignatureParameter() {
		sigCrypto = loadSignatureCrypto();
	}
	
	/**
	 * Verifies the trust for the specified certificate. Returns true if the certificate
	 * path has been verified, false otherwise.
	 * 
	 * @param cert
	 * @return
	 * @throws SignatureException
	 */
	private boolean verifyTrust(X509Certificate cert) throws SignatureException {
		// If no certificate has been passed in then fail immediately
		if (cert == null) {
			// No certificate has been found, this is bad
			return false;
		}

		String[] aliases = null;
		String alias = null;
		String subjectString = cert.getSubjectDN().getName();
		String issuerString = cert.getIssuerDN().getName();
		// This is the certificate's own serial number; together with the issuer DN it is the
		// keystore lookup key for direct trust.
		BigInteger issuerSerial = cert.getSerialNumber();
		
		log.info("Transmitted certificate has subject " + subjectString);
		log.info("Transmitted certificate has issuer " + issuerString + " (serial " + issuerSerial + ")");
		
		// If the certificate has been added to the keystore then the certificate
		// validation is successful

		// Get the alias for the certificate from the keystore and check if it is configured as a trusted certificate
        try {
            alias = sigCrypto.getAliasForX509Cert(issuerString, issuerSerial);
        } catch (WSSecurityException ex) {
        	// We couldn't get an alias, so we can't continue.
			throw new SignatureException("Could not get alias for certificate with " +subjectString, ex);
        }
		if (alias != null) {
			X509Certificate[] certs;
			
            try {
                certs = sigCrypto.getCertificates(alias);
            } catch (WSSecurityException ex) {
            	// We couldn't get the certificates, so we can't continue.
    			throw new SignatureException("Could not get certificates for alias " + alias, ex);
            }
			
			// Direct trust needs the first certificate stored under the alias to equal the
			// transmitted one; otherwise the path check below runs.
			if ((certs != null) && (certs.length > 0) && cert.equals(certs[0])) {
				log.info("Direct trust for certificate with " + subjectString);
				return true;
			}
		} else {
			log.warn("No alias found for subject from issuer with " + issuerString + " (serial " + issuerSerial + ")");
		}
		
        try {
    		// The certificate is not explicitly trusted so check if a certificate path
    		// can be established with intermediate certificates in the keystore
            aliases = sigCrypto.getAliasesForDN(issuerString);
        } catch (WSSecurityException ex) {
        	// We couldn't get an alias, so we can't continue.
			throw new SignatureException("Could not get alias for certificate with " +issuerString, ex);
        }
		
		// If no aliases are found then no certificates were found - this is bad
		if ((aliases == null) || (aliases.length < 1)) {
			log.warn("No aliases found in keystore for issuer " + issuerString + " of certificate for " + subjectString);
			return false;
		}

		// Now check for a valid certificate path
		for (int i = 0; i < aliases.length; i++) {
			alias = aliases[i];
			log.info("Preparing to validate certificate path with alias " + alias + " for issuer " + issuerString);
			X509Certificate[] certs;
			
            try {
                certs = sigCrypto.getCertificates(alias);
            } catch (WSSecurityException ex) {
            	// We couldn't get the certificates, so we can't continue.
    			throw new SignatureException("Could not get certificates for alias " + alias, ex);
            }
			
			// An alias without certificates is an error
			if ((certs == null) || (certs.length < 1)) {
				throw new SignatureException("Could not get certificates for alias " + alias);
			}
			
			// We have an aliased certificate (which can be considered trusted)
			// and it has a chain so we can add these certificates to the list
			// of trusted certificates
			X509Certificate[] x509certs = new X509Certificate[certs.length + 1];
			
			// Add the certificate being checked at the beginning of the array
			x509certs[0] = cert; 
			
			// But also add the certificates in the chain
			for (int j = 0; j < certs.length; j++) {
				x509certs[j + 1] = certs[j];
			}
			// The chain is the transmitted certificate followed by the alias's certificates, so an
			// alias holding two certificates gives a path of three.
			certs = x509certs;
		
			// Now check validity of the certificate chain
            try {
                // A false result moves on to the next alias.
                if (sigCrypto.validateCertPath(certs)) {
    			log.info("Certificate path has been verified for certificate with subject " + subjectString);
    			return true;
    		}
            } catch (WSSecurityException ex) {
				throw new SignatureException("Certificate path verification failed for "
						+ "certificate with subject " + subjectString, ex);
			}
		}

		// For loop through aliases finished - certificate not trusted
		log.warn("Certificate path could not be verified for certificate with subject " + subjectString);
		return false;
	}	
	
	
}
