/*
 * Sends a salary declaration to the service without waiting for the reply; the result is delivered
 * to the supplied callback handler. The shorter overloads fill in the monitoring id and test-case
 * flag from the shared properties. The URL overload parses the declaration XML, attaches a fresh
 * request context, and hands the request to the overload that creates a configured stub and starts
 * the call. Failures while reading, parsing or starting the call are all raised as
 * TransmitterException.
 */
package ch.dorreno.samples.transmitter;

import ch.dorreno.samples.transmitter.stub.SalaryDeclarationServiceCallbackHandler;
import ch.dorreno.samples.transmitter.stub.SalaryDeclarationServiceStub;
import ch.dorreno.schema.sd._20051002.salarydeclarationcontainer.RequestContextType;
import ch.dorreno.schema.sd._20051002.salarydeclarationcontainer.SalaryDeclarationRequestType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Client class to transmit a salary declaration.
 */
public class DeclareSalaryTransmitter extends SecureTransmitter {
	private final static Log log = LogFactory.getLog(DeclareSalaryTransmitter.class);

	public DeclareSalaryTransmitter() {

	}

	public void DeclareSalary(SalaryDeclarationServiceCallbackHandler callback, URL declaration) throws TransmitterException {
		DeclareSalary(callback, declaration, properties.getProperty("monitoring.id"));
	}

	public void DeclareSalary(SalaryDeclarationServiceCallbackHandler callback, URL declaration, String monitoringId) throws TransmitterException {
		// Boolean.valueOf yields true only for "true" in any case, so a missing or misspelled
		// property sends a real, non-test declaration.
		DeclareSalary(callback, declaration, monitoringId, Boolean.valueOf(properties.getProperty("testcase")));
	}

	public void DeclareSalary(SalaryDeclarationServiceCallbackHandler callback, URL declaration, String monitoringId, boolean testcase)
			throws TransmitterException {

		try {
			InputStream input;
			try {
				input = declaration.openStream();
			} catch (IOException e) {
				throw new TransmitterException("Error reading declaration XML", e);
			}
			SalaryDeclarationRequestType request;
			// Try-with-resources on the already opened stream closes it after unmarshalling, also
			// when parsing fails.
			try (input) {
				// Parse errors surface as JAXBException and are wrapped by the outer catch.
				request = ((JAXBElement<SalaryDeclarationRequestType>) Context.getInstance().getUnmarshaller().unmarshal(input)).getValue();
			} catch (IOException e) {
				throw new TransmitterException("Error reading declaration XML", e);
			}

			RequestContextType context = createRequestContext("", testcase);
			// Replaces the monitoring id taken from properties with the caller's value.
			context.setMonitoringID(monitoringId);

			// Any request context present in the XML file is overwritten.
			request.setRequestContext(context);

			DeclareSalary(callback, request);
		} catch (JAXBException e) {
			throw new TransmitterException("Error deserializing XML", e);
		}
	}

	public void DeclareSalary(SalaryDeclarationServiceCallbackHandler callback, SalaryDeclarationRequestType request) throws TransmitterException {
		// A new stub per call reloads the Axis2 configuration and picks up the current endpoint
		// and timeout.
		SalaryDeclarationServiceStub stub = createServiceStub();
		try {
			// The response or fault arrives later through the callback; only errors while starting
			// the call are caught here.
			stub.startDeclareSalary(request, callback);
		} catch (RemoteException e) {
			throw new TransmitterException("Communication with endpoint failed", e);
		}
	}
}
