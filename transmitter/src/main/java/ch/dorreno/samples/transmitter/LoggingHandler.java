package ch.dorreno.samples.transmitter;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.handlers.AbstractHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler of the Axis2 module "logging" (axis/modules/logging) that AbstractTransmitter engages:
 * logs each message it passes, outgoing and incoming.
 */
public class LoggingHandler extends AbstractHandler {
	private final static Log log = LogFactory.getLog(LoggingHandler.class);

	public InvocationResponse invoke(MessageContext msgContext) throws AxisFault {
		String direction = msgContext.getFLOW() == MessageContext.OUT_FLOW || msgContext.getFLOW() == MessageContext.OUT_FAULT_FLOW ? "Out" : "In";
		log.info(direction + " message " + msgContext.getEnvelope());
		return InvocationResponse.CONTINUE;
	}
}
