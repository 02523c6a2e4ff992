package ch.dorreno.samples.transmitter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorreno.samples.transmitter.stub.SalaryDeclarationServiceCallbackHandler;
import ch.dorreno.schema.sd._20051002.salarydeclarationcontainer.SalaryDeclarationResponseType;
import ch.dorreno.stubs.salarydeclaration.SalaryDeclarationServiceStandIn;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.axis2.AxisFault;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class DeclareSalaryTransmitterTest {

	/** Declares the example declaration (two persons) and returns what reached the callback: the response or the error. */
	private static Object declare(DeclareSalaryTransmitter transmitter, int port) throws Exception {
		return declare(transmitter, port, null);
	}

	/** As above; a testcase flag other than null is passed to DeclareSalary instead of the one in properties.xml. */
	private static Object declare(DeclareSalaryTransmitter transmitter, int port, Boolean testcase) throws Exception {
		// Completed by whichever callback runs first; a later complete call has no effect.
		CompletableFuture<Object> answer = new CompletableFuture<>();
		transmitter.setEndpoint("http://127.0.0.1:" + port + SalaryDeclarationServiceStandIn.PATH);
		SalaryDeclarationServiceCallbackHandler callback = new SalaryDeclarationServiceCallbackHandler() {
			@Override
			public void receiveResultDeclareSalary(SalaryDeclarationResponseType response) {
				answer.complete(response);
			}

			@Override
			public void receiveErrorDeclareSalary(Exception e) {
				answer.complete(e);
			}
		};
		// Relative path, resolved against the working directory of the test run.
		URL declaration = new File("example/declaration.xml").toURI().toURL();
		if (testcase == null)
			transmitter.DeclareSalary(callback, declaration);
		else
			transmitter.DeclareSalary(callback, declaration, "example", testcase);
		// Waits at most 30 seconds; if no callback fires, get throws TimeoutException and the test
		// fails.
		return answer.get(30, TimeUnit.SECONDS);
	}

	@Test
	void declaresTheSalariesToTheService() throws Exception {
		HttpServer service = SalaryDeclarationServiceStandIn.start(0);
		try {
			SalaryDeclarationResponseType response = assertInstanceOf(SalaryDeclarationResponseType.class, declare(new DeclareSalaryTransmitter(), service.getAddress().getPort()));
			// Fails the test by throwing if the echoed request id is not a UUID.
			UUID.fromString(response.getRequestID());
			assertNotNull(response.getTestCase());
			// The example declaration holds two persons.
			assertEquals(2, response.getReceivedElements());
			// a real declaration is not marked as a test case
			response = assertInstanceOf(SalaryDeclarationResponseType.class, declare(new DeclareSalaryTransmitter(), service.getAddress().getPort(), false));
			assertNull(response.getTestCase());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			service.stop(0);
		}
	}

	@Test
	void reportsAServiceThatIsNotRunningToTheCallback() throws Exception {
		HttpServer service = SalaryDeclarationServiceStandIn.start(0);
		// After stop, nothing listens on the port that was just bound, so the call is refused.
		service.stop(0);
		AxisFault fault = assertInstanceOf(AxisFault.class, declare(new DeclareSalaryTransmitter(), service.getAddress().getPort()));
		assertTrue(fault.getMessage().contains("Connection refused"), fault.getMessage());
	}

	@Test
	void reportsAServiceThatDoesNotAnswerWithinTheTimeout() throws Exception {
		// Backlog 1, and the socket never accepts or replies: the connection is made, but the read
		// waits until the timeout.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			DeclareSalaryTransmitter transmitter = new DeclareSalaryTransmitter();
			transmitter.setTimeout(1000);
			long start = System.nanoTime();
			AxisFault fault = assertInstanceOf(AxisFault.class, declare(transmitter, silent.getLocalPort()));
			assertTrue(fault.getMessage().contains("Read timed out"), fault.getMessage());
			// The 20-second bound shows that the 1000 ms timeout took effect, well before the
			// 30-second wait in declare.
			assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(20));
		}
	}

	@Test
	void refusesADeclarationThatCannotBeRead() throws Exception {
		URL missing = new File("example/missing.xml").toURI().toURL();
		// A declaration that cannot be read fails at once with an exception, before any callback
		// is needed, so a null callback is enough.
		TransmitterException e = assertThrows(TransmitterException.class, () -> new DeclareSalaryTransmitter().DeclareSalary(null, missing));
		assertEquals("Error reading declaration XML", e.getMessage());
	}
}
