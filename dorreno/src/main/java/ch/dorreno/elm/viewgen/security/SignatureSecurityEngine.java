package ch.dorreno.elm.viewgen.security;

import ch.dorreno.shared.basicshared.security.ExtTimestamp;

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

public class SignatureSecurityEngine extends WSSecurityEngine {

	private static Log log = LogFactory.getLog(WSSecurityEngine.class.getName());
	private boolean doDebug = false;

	/**
	 * Processes the security header given the WS-Security header element and a
	 * callback handler.
	 * 
	 * @param securityHeader
	 *            the WS-Security header as DOM Element
	 * @param actor
	 *            the role ID
	 * @param cb
	 *            the optional callback handler
	 * @param sigVerCrypto
	 *            crypto instance for signature validation
	 * 
	 * @param decCrypto
	 *            crypto instance for decryption
	 * @return a WSHandlerResult instance which hosts the results and the
	 *         action results
	 * @throws WSSecurityException
	 */
	public WSHandlerResult processSecurityHeader(Element securityHeader, String actor, CallbackHandler cb, Crypto sigVerCrypto, Crypto decCrypto) throws WSSecurityException {
		RequestData data = new RequestData();
		data.setActor(actor);
		data.setWssConfig(getWssConfig());
		data.setDecCrypto(decCrypto);
		data.setSigVerCrypto(sigVerCrypto);
		data.setCallbackHandler(cb);
		return processSecurityHeader(securityHeader, data);
	}

	/**
	 * Processes the security header given the WS-Security header element and a
	 * request data structured filled with the necessary arguments.
	 * 
	 * @param securityHeader
	 *            the WS-Security header as DOM Element
	 * @param requestData
	 *            a structure carried needed information for the request
	 * @return a WSHandlerResult instance which hosts the results and the
	 *         action results
	 * @throws WSSecurityException
	 */
	public WSHandlerResult processSecurityHeader(Element securityHeader, RequestData requestData) throws WSSecurityException {
		if (securityHeader == null) {
			List<WSSecurityEngineResult> emptyResults = Collections.emptyList();
			Map<Integer, List<WSSecurityEngineResult>> emptyActionResults = Collections.emptyMap();
			return new WSHandlerResult(null, emptyResults, emptyActionResults);
		}

		if (requestData.getWssConfig() == null) {
			requestData.setWssConfig(getWssConfig());
		}

		WSDocInfo wsDocInfo = new WSDocInfo(securityHeader.getOwnerDocument());

		// Check the callbackLookup
		CallbackLookup callbackLookupToUse = this.getCallbackLookup();
		if (callbackLookupToUse == null) {
			callbackLookupToUse = new DOMCallbackLookup(securityHeader.getOwnerDocument());
		}

		// Set the CallbackLookup to our wsDocInfo
		wsDocInfo.setCallbackLookup(callbackLookupToUse);

		wsDocInfo.setCrypto(requestData.getSigVerCrypto());
		wsDocInfo.setSecurityHeader(securityHeader);
		WSSConfig cfg = getWssConfig();

		// iterate over all children of the wsse:Security Element
		Node node = securityHeader.getFirstChild();
		List<WSSecurityEngineResult> returnResults = new LinkedList<WSSecurityEngineResult>();

		boolean foundTimestamp = false;

		while (node != null) {

			Node nextSibling = node.getNextSibling();

			if (Node.ELEMENT_NODE == node.getNodeType()) {
				QName el = new QName(node.getNamespaceURI(), node.getLocalName());

				if (el.equals(WSConstants.ENCRYPTED_KEY) || el.equals(WSConstants.REFERENCE_LIST)) {
					// found an EncryptedKey or ReferenceList element
					node = node.getNextSibling();
					continue;

				}

				if (foundTimestamp && el.equals(WSConstants.TIMESTAMP)) {
					if (this.doDebug) {
						log.debug("Failure on processing multiple Timestamps as per the BSP");
					}
					requestData.getBSPEnforcer().handleBSPRule(BSPRule.R3227);
				} else if (el.equals(WSConstants.TIMESTAMP)) {
					foundTimestamp = true;
				}

				Processor p = cfg.getProcessor(el);
				if (p != null) {
					List<WSSecurityEngineResult> results = null;
					try {
						results = p.handleToken((Element) node, requestData, wsDocInfo);
					} catch (Exception e) {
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

							// Test the timestamp
							Validator validator = requestData.getValidator(WSConstants.TIMESTAMP);
							if (validator != null) {
								try {
									validator.validate(credential, requestData);
								} catch (WSSecurityException ex) {
									if (ex.getErrorCode().equals(WSSecurityException.ErrorCode.MESSAGE_EXPIRED)) {
										// allow expired message, marked as not validated
										result.put(WSSecurityEngineResult.TAG_VALIDATED_TOKEN, Boolean.FALSE);
									} else {
										throw ex;
									}
								}
							}
							wsDocInfo.addTokenElement(elem);
							wsDocInfo.addResult(result);
							results = Collections.singletonList(result);

						} else {
							throw e;
						}
					}
					if (results.isEmpty() == false) {
						returnResults.addAll(0, results);
					}
				} else {
					if (this.doDebug) {
						log.debug("Unknown Element: " + node.getLocalName() + " " + node.getNamespaceURI());
					}
				}
			}

			if (node.getNextSibling() == null && nextSibling != null) {
				node = nextSibling;
				continue;
			}

			node = node.getNextSibling();
		}

		WSHandlerResult handlerResult = new WSHandlerResult(requestData.getActor(), returnResults, wsDocInfo.getActionResults());

		if (requestData.isValidateSamlSubjectConfirmation()) {
			Element bodyElement = callbackLookupToUse.getSOAPBody();
			DOMSAMLUtil.validateSAMLResults(handlerResult, requestData.getTlsCerts(), bodyElement);
		}

		wsDocInfo.clear();
		return handlerResult;
	} // End of processSecurityHeader

}
