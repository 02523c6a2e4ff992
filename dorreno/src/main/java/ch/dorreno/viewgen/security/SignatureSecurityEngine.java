package ch.dorreno.viewgen.security;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.security.auth.callback.CallbackHandler;
import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wss4j.common.bsp.BSPRule;
import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.ext.WSSecurityException;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.WSDocInfo;
import org.apache.wss4j.dom.callback.CallbackLookup;
import org.apache.wss4j.dom.callback.DOMCallbackLookup;
import org.apache.wss4j.dom.engine.WSSConfig;
import org.apache.wss4j.dom.engine.WSSecurityEngine;
import org.apache.wss4j.dom.engine.WSSecurityEngineResult;
import org.apache.wss4j.dom.handler.RequestData;
import org.apache.wss4j.dom.handler.WSHandlerResult;
import org.apache.wss4j.dom.processor.Processor;
import org.apache.wss4j.dom.processor.TimestampProcessor;
import org.apache.wss4j.dom.saml.DOMSAMLUtil;
import org.apache.wss4j.dom.validate.Credential;
import org.apache.wss4j.dom.validate.Validator;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A WSS4J engine variant that tolerates expired timestamps instead of failing the whole header.
 */
public class SignatureSecurityEngine extends WSSecurityEngine {

    private static Log log = LogFactory.getLog(WSSecurityEngine.class.getName());

    private boolean doDebug = false;

    /**
     * Processes the given security header element. Using this, you can process headers other than the
     * wsse:Security header.
     * 
     * @param securityHeader The security header element to process
     * @param actor the actor name of this SOAP Envelope in order to pick up the correct header
     * @param cb A CallbackHandler object used to obtain password information.
     * @param sigVerCrypto A Crypto instance used to obtain verification information.
     * @param decCrypto A Crypto instance used to obtain decryption information.
     * @return A WSHandlerResult instance containing lists of WSSecurityEngineResult objects for the processed header
     * @throws WSSecurityException
     */

    public WSHandlerResult processSecurityHeader(Element securityHeader, String actor, final CallbackHandler cb,
            final Crypto sigVerCrypto, final Crypto decCrypto) throws WSSecurityException {
        RequestData data = new RequestData();
        data.setActor(actor);
        data.setWssConfig(getWssConfig());
        data.setDecCrypto(decCrypto);
        data.setSigVerCrypto(sigVerCrypto);
        data.setCallbackHandler(cb);

        return processSecurityHeader(securityHeader, data);
    }

    /**
     * Processes the given security header element. Using this, you can process headers other than the
     * wsse:Security header. Expired timestamps are tolerated and marked in the result.
     * 
     * @param securityHeader The security header element to process
     * @param requestData Object encapsulating request data like actor, password ... etc
     * @return A WSHandlerResult instance containing lists of WSSecurityEngineResult objects for the processed header
     * @throws WSSecurityException
     */
    public WSHandlerResult processSecurityHeader(Element securityHeader, RequestData requestData)
            throws WSSecurityException {
        // Get the security header
        if (securityHeader == null) { // no header elements found -> nothing to do
            // Returning an empty result instead of throwing lets the caller report the document as
            // unsigned.
            List<WSSecurityEngineResult> emptyResults = Collections.emptyList();
            Map<Integer, List<WSSecurityEngineResult>> emptyActionResults = Collections.emptyMap();
            return new WSHandlerResult(null, emptyResults, emptyActionResults);
        }

        // Set up the WSDocInfo
        if (requestData.getWssConfig() == null) {
            requestData.setWssConfig(getWssConfig());
        }
        WSDocInfo wsDocInfo = new WSDocInfo(securityHeader.getOwnerDocument());
        CallbackLookup callbackLookupToUse = getCallbackLookup();
        if (callbackLookupToUse == null) {
            // Defaults to a DOM lookup on the header's own document so signed references resolve
            // inside it.
            callbackLookupToUse = new DOMCallbackLookup(securityHeader.getOwnerDocument());
        }
        wsDocInfo.setCallbackLookup(callbackLookupToUse);
        // Set up a default list of known crypto instances
        wsDocInfo.setCrypto(requestData.getSigVerCrypto());

        wsDocInfo.setSecurityHeader(securityHeader);

        // Get the config
        WSSConfig cfg = getWssConfig();

        Node node = securityHeader.getFirstChild();
        List<WSSecurityEngineResult> returnResults = new LinkedList<WSSecurityEngineResult>();

        boolean foundTimestamp = false;

        requestData.setWsDocInfo(wsDocInfo);
        while (node != null) {
            // Captured before processing because a processor may change the DOM and detach the
            // current node.
            Node nextSibling = node.getNextSibling();
            if (Node.ELEMENT_NODE == node.getNodeType()) {
                // Find out the QName of the token
                QName el = new QName(node.getNamespaceURI(), node.getLocalName());

                // Encryption elements are skipped; this engine only verifies signatures and
                // timestamps.
                if (el.equals(WSConstants.ENCRYPTED_KEY) || el.equals(WSConstants.REFERENCE_LIST)) {
                    // Ignore these elements
                } else {
                    if (foundTimestamp && el.equals(WSConstants.TIMESTAMP)) {
                        if (doDebug) {
                            log.debug("Failure on processing multiple Timestamps as per the BSP");
                        }
                        // Mark the message as invalid as per BSP. We raise the error at this
                        // point only to allow BSP-compliance checks if enabled
                        requestData.getBSPEnforcer().handleBSPRule(BSPRule.R3227);
                    } else if (el.equals(WSConstants.TIMESTAMP)) {
                        foundTimestamp = true;
                    }
                    // See if there is a security binding to handle the
                    // inner elements within this wsse element
                    // Get the Processor for the parent element
                    Processor p = cfg.getProcessor(el);

                    if (p != null) {

                        List<WSSecurityEngineResult> results = null;

                        try {
                            results = p.handleToken((Element) node, requestData);
                        } catch (Exception e) {
                            // Is this a timestamp that has expired?
                            if (p instanceof TimestampProcessor) {

                                Element elem = (Element) node;
                                ExtTimestamp timestamp = new ExtTimestamp(elem, requestData.getBSPEnforcer());

                                Credential credential = new Credential();
                                credential.setTimestamp(timestamp);

                                WSSecurityEngineResult result = new WSSecurityEngineResult(WSConstants.TS, timestamp);
                                String tokenId = timestamp.getID();
                                if (!"".equals(tokenId)) {
                                    result.put(WSSecurityEngineResult.TAG_ID, tokenId);
                                }

                                Validator validator = requestData.getValidator(WSConstants.TIMESTAMP);
                                if (validator != null) {
                                    try {
                                        validator.validate(credential, requestData);

                                    } catch (WSSecurityException ex) {
                                        // Only expiry is tolerated; other timestamp validation
                                        // errors still abort processing.
                                        if (!ex.getErrorCode().equals(WSSecurityException.ErrorCode.MESSAGE_EXPIRED)) {
                                            throw ex;
                                        }
                                        // must be expired. Set to invalid
                                        result.put(WSSecurityEngineResult.TAG_VALIDATED_TOKEN, Boolean.FALSE);

                                    }
                                }

                                wsDocInfo.addTokenElement(elem);
                                wsDocInfo.addResult(result);
                                results = Collections.singletonList(result);

                            } else {
                                throw e;
                            }
                        }

                        if (!results.isEmpty()) {
                            // Results are prepended, so the list is in reverse document order.
                            returnResults.addAll(0, results);
                        }

                    } else if (doDebug) {
                        log.debug("Unknown Element: " + node.getLocalName() + " " + node.getNamespaceURI());
                    }

                }
            }
            // Workaround dangling siblings bug
            if (node.getNextSibling() == null && nextSibling != null) {
                node = nextSibling;
            } else {
                node = node.getNextSibling();
            }
        }

        // Return result
        WSHandlerResult handlerResult = new WSHandlerResult(requestData.getActor(), returnResults,
                wsDocInfo.getActionResults());

        // Do SAML Subject Confirmation validation if necessary
        if (requestData.isValidateSamlSubjectConfirmation()) {
            Element bodyElement = callbackLookupToUse.getSOAPBody();
            DOMSAMLUtil.validateSAMLResults(handlerResult, requestData.getTlsCerts(), bodyElement);

        }

        // Clears per-document state after building the result; the returned result stays usable.
        wsDocInfo.clear();
        return handlerResult;
    }

}
