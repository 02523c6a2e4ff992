/*
 * Plugs the newer program and the wss4j 2.4 API into the shared SignatureCases. run goes through
 * ViewgenRun. versions pairs each schema date with a number. The remaining hooks create the
 * timestamp and signature from the security header.
 */
package ch.dorreno.viewgen.security;

import ch.dorreno.suite.test.SignatureCases;
import ch.dorreno.viewgen.ViewgenRun;

import org.apache.wss4j.common.crypto.Merlin;
import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.message.WSSecSignature;
import org.apache.wss4j.dom.message.WSSecTimestamp;
import org.w3c.dom.Document;

/**
 * The signature check of the newer program, on documents signed with wss4j 2.4.
 */
class SignatureCheckTest extends SignatureCases {

	@Override
	protected String run(String... args) throws Exception {
		return ViewgenRun.run(args);
	}

	@Override
	protected String[][] versions() {
		return new String[][] { { "20130514", "4" }, { "20200220", "5" } };
	}

	@Override
	protected String otherVersionKey() {
		return "v5";
	}

	@Override
	protected void addTimestamp(Document doc, WSSecHeader header) throws Exception {
		new WSSecTimestamp(header).build();
	}

	@Override
	protected WSSecSignature newSignature(WSSecHeader header) {
		return new WSSecSignature(header);
	}

	@Override
	protected void build(WSSecSignature signature, Document doc, Merlin crypto, WSSecHeader header) throws Exception {
		// The header was given to the constructor in newSignature, so build needs only the crypto
		// here.
		signature.build(crypto);
	}
}
