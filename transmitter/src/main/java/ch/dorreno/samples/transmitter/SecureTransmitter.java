package ch.dorreno.samples.transmitter;

/**
 * Base of the transmitters of the salary declaration service. The user agent's certificate (ua.certificate
 * in properties.xml) travels in the request context that AbstractTransmitter builds.
 */
public class SecureTransmitter extends AbstractTransmitter {

	public SecureTransmitter() {

	}
}
