package ch.dorreno.viewgen.security;

import org.apache.wss4j.common.bsp.BSPEnforcer;
import org.apache.wss4j.common.ext.WSSecurityException;
import org.apache.wss4j.dom.message.token.Timestamp;
import org.w3c.dom.Element;

/**
 * The wsu:Timestamp of a security header, as the signature engine records it.
 */
public class ExtTimestamp extends Timestamp {

	public ExtTimestamp(Element element, BSPEnforcer bspEnforcer) throws WSSecurityException {
		super(element, bspEnforcer);
	}
}
