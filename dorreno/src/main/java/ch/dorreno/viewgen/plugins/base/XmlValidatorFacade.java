/*
 * Validates the input XML against the supported schemas and reports to the log instead of
 * producing a document. Switches can also print the supported namespaces before validating and run
 * a signature check after a successful validation.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.OutputFormat;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.security.SignatureChecker;
import ch.dorreno.viewgen.security.SignatureCheckerResult;
import ch.dorreno.viewgen.shared.AbstractPlugin;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.VersionUtils;
import ch.dorreno.viewgen.shared.ViewgenDocument;
import ch.dorreno.viewgen.shared.XmlValidator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import org.apache.fop.apps.FOPException;

/**
 * Facade for XML Validation retrieved from XmlValidator
 * 
 */
public class XmlValidatorFacade extends AbstractPlugin {

	/**
	 * Both options are plain switches without arguments: -l lists namespaces and -s adds the
	 * signature check.
	 */
	private CmdLnOptionExt listOption = new CmdLnOptionExt("list", 'l').setOptionalArgument().setNoArguments().setDescription(
			"List supported schema");
	private CmdLnOptionExt signatureCheckOption = new CmdLnOptionExt("signature", 's').setOptionalArgument().setNoArguments()
			.setDescription("Additionally check signature");
	
	@Override
	public OutputFormat getOutputFormat() {
		return OutputFormat.CONSOLE;
	}

	/**
	 * The list is printed before validating, so it appears even if validation then fails; the
	 * success message and the signature check are reached only when validate returns normally.
	 */
	@Override
	public void invoke(ViewgenDocument vd, String[] args) throws ApplicationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		cmdLn.parse();

		XmlValidator validator = new XmlValidator();

		if (cmdLn.present(listOption)) {
			logger.info("Supported target namespaces:");
			ArrayList<String> schemas = validator.getSupportedSchema();
			for (String schema : schemas) {
				logger.info("  " + schema);
			}
		}

		validator.validate(vd.getInputStream());
		logger.info("Document successfully validated!");

		if (cmdLn.present(signatureCheckOption)) {
			SignatureCheckerResult signatureCheckerResult = SignatureChecker.checkSignature(vd, logger);
			logger.info("Result of signature check: " + signatureCheckerResult.toString());
		}
	}

	/**
	 * The stream is ignored; all output still goes to the logger.
	 */
	@Override
	public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException, TransformerException, IOException, FOPException {
		invoke(vd, args);
	}

	@Override
	public Version getSupportedVersion() {
		return Version.UNKNOWN;
	}

	@Override
	public String getName() {
		return "Validator";
	}

	/**
	 * Builds its own parser instead of extending the base one, so only these two options are
	 * added.
	 */
	@Override
	public CmdLnExt getCmdLnParser(String[] args) {
		CmdLnExt cmdLn = new CmdLnExt(args).setDescription("Plugin " + getName() + ", version " + getVersion() + ", namespace "
						+ VersionUtils.getSalaryDeclarationNS(getSupportedVersion()));
		cmdLn.addOptions(listOption, signatureCheckOption);
		return cmdLn;
	}

	/**
	 * invoke never builds report info, so null is returned.
	 */
	@Override
	protected ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn) throws ProcessingException {
		return null;
	}
}
