package ch.dorreno.elm.viewgen.signatureCheckerApp;

import ch.dorreno.elm.viewgen.DocumentStructureException;
import ch.dorreno.elm.viewgen.security.SignatureChecker;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.elm.viewgen.util.FileUtil;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.shared.basicshared.security.SignatureCheckerResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Checks the signature of one document in a JVM of its own, which SignatureChecker starts with UTF-8 as
 * default encoding, and writes the result to signatureCheckerResult.txt in the temp directory as
 * "status:STATUS;subject:SUBJECT;issuer:ISSUER" for SignatureChecker to read back.
 * Arguments: the document and its version (the document names its version itself).
 */
public class SignatureCheckerApp {

	public static void main(String[] args) throws IOException {
		SignatureCheckerResult result;
		try {
			result = SignatureChecker.checkSignature(new ViewgenDocument(args[0]));
		} catch (IOException | DocumentStructureException | ConfigurationException e) {
			result = new SignatureCheckerResult(SignatureCheckerResult.Status.BROKEN);
		}
		String text = "status:" + result.getSignatureStatus() + ";subject:" + value(result.getSubject()) + ";issuer:"
				+ value(result.getIssuer());
		Files.write(Paths.get(FileUtil.getTempDir(), "signatureCheckerResult.txt"), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The reader splits each part at ':' and needs a value after it. */
	private static String value(String text) {
		return text.isEmpty() ? " " : text;
	}
}
