/*
 * Connects Viewgen.main to the shared SignatureCases. run sends the arguments through ViewgenRun,
 * and the other overrides supply the version table and the wss4j calls that add a timestamp and
 * create and apply a signature.
 */
package ch.dorreno.elm.viewgen.security;

import ch.dorreno.suite.test.SignatureCases;
import ch.dorreno.elm.viewgen.ViewgenRun;

import org.apache.wss4j.common.crypto.Merlin;
import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.message.WSSecSignature;
import org.apache.wss4j.dom.message.WSSecTimestamp;
import org.w3c.dom.Document;

/**
 * The signature check of the older program, on documents signed with wss4j 2.1.
 */
class SignatureCheckTest extends SignatureCases {

	@Override
	protected String run(String... args) throws Exception {
		return ViewgenRun.run(args);
	}

	@Override
	protected String[][] versions() {
		// Each row pairs a sample date with a second string that SignatureCases reads. The three
		// dates are the same samples the other tests use.
		return new String[][] { { "20051002", "2" }, { "20090803", "3" }, { "20130514", "4" } };
	}

	@Override
	protected String otherVersionKey() {
		return "v3";
	}

	@Override
	protected void addTimestamp(Document doc, WSSecHeader header) throws Exception {
		new WSSecTimestamp().build(doc, header);
	}

	@Override
	protected WSSecSignature newSignature(WSSecHeader header) {
		return new WSSecSignature();
	}

	@Override
	protected void build(WSSecSignature signature, Document doc, Merlin crypto, WSSecHeader header) throws Exception {
		signature.build(doc, crypto, header);
	}
}
