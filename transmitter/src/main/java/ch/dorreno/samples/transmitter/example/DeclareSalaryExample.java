/*
 * Sends the declaration file named in args[0] through DeclareSalaryTransmitter and waits for the
 * asynchronous answer. Either callback counts down the latch, which releases main. The process
 * then exits with 0 only if the result callback ran, and 1 otherwise.
 */
package ch.dorreno.samples.transmitter.example;

import ch.dorreno.samples.transmitter.DeclareSalaryTransmitter;
import ch.dorreno.samples.transmitter.stub.SalaryDeclarationServiceCallbackHandler;
import ch.dorreno.schema.sd._20051002.salarydeclarationcontainer.SalaryDeclarationResponseType;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Example caller: declares the salaries of a declaration file to the service at endpoint.url
 * (properties.xml) and prints the service's answer or the error.
 * Usage: DeclareSalaryExample declaration.xml
 */
public class DeclareSalaryExample {

	public static void main(String[] args) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// A one-element array, because the anonymous handler cannot assign a local variable of
		// main.
		final boolean[] declared = new boolean[1];

		new DeclareSalaryTransmitter().DeclareSalary(new SalaryDeclarationServiceCallbackHandler() {
			@Override
			public void receiveResultDeclareSalary(SalaryDeclarationResponseType response) {
				System.out.println("Declared: request " + response.getRequestID() + ", response " + response.getResponseID()
						+ ", test case " + (response.getTestCase() != null) + ", persons received " + response.getReceivedElements());
				declared[0] = true;
				done.countDown();
			}

			@Override
			public void receiveErrorDeclareSalary(Exception e) {
				System.out.println("Declaration failed: " + e);
				done.countDown();
			}
		}, new File(args[0]).toURI().toURL());

		// Blocks until one of the callbacks has run; if neither ever runs, this waits forever.
		done.await();
		System.exit(declared[0] ? 0 : 1);
	}
}
