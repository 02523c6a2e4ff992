package ch.dorreno.shared.basicshared.security;

import org.apache.wss4j.common.bsp.BSPEnforcer;
import org.apache.wss4j.common.ext.WSSecurityException;
import org.apache.wss4j.dom.message.token.Timestamp;
import org.w3c.dom.Element;

/**
 * The Timestamp of a security header, read by SignatureSecurityEngine when the TimestampProcessor
 * rejected it, so that the timestamp can still be validated there (an expired one is accepted).
 */
public class ExtTimestamp extends Timestamp
{
	public ExtTimestamp(Element timestampElement, BSPEnforcer bspEnforcer) throws WSSecurityException
	{
		super(timestampElement, bspEnforcer);
	}
}
