/*
 * Command-line plugin that validates a document with XmlValidator and writes its results to the
 * logger. invoke builds a parser through getCmdLnParser, optionally lists the supported schemas,
 * validates the input stream, then optionally runs the signature check. The stream-taking overload
 * only delegates, so output stays on the console as getOutputFormat declares. Both option fields
 * are shared by every parser this instance builds, so the presence checks in invoke match the
 * options registered in getCmdLnParser.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.elm.viewgen.OutputFormat;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.elm.viewgen.security.SignatureChecker;
import ch.dorreno.elm.viewgen.shared.AbstractPlugin;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.elm.viewgen.shared.XmlValidator;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.shared.basicshared.Version;
import ch.dorreno.shared.basicshared.VersionUtils;
import ch.dorreno.shared.basicshared.security.SignatureCheckerResult;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import org.apache.fop.apps.FOPException;

public class XmlValidatorFacade extends AbstractPlugin {
	/**
	 * Option list with short form l, configured to take no arguments; when present, invoke logs
	 * every supported target namespace.
	 */
	private CmdLnOptionExt listOption = new CmdLnOptionExt("list", 'l').setOptionalArgument().setNoArguments().setDescription("List supported schema");
	private CmdLnOptionExt signatureCheckOption = new CmdLnOptionExt("signature", 's').setOptionalArgument().setNoArguments().setDescription("Additionally check signature");
	
	@Override
	public OutputFormat getOutputFormat() {
		return OutputFormat.CONSOLE;
	}

	@Override
	public void invoke(ViewgenDocument vd, String[] args) throws ConfigurationException, ApplicationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		cmdLn.parse();
		XmlValidator validator = new XmlValidator();

		// Listing does not end the run: validation below still executes afterwards.
		if ( cmdLn.present(listOption) ) {
			logger.info("Supported target namespaces:");
			ArrayList<String> schemas = validator.getSupportedSchema();
			for ( String schema : schemas ) {
				logger.info("  " + schema);
			}
		}
		// The success message and the signature check are reached only if validate returns without
		// throwing.
		validator.validate(vd.getInputStream());
		logger.info("Document successfully validated!");
		
		if ( cmdLn.present(signatureCheckOption) ) {
			SignatureCheckerResult signatureCheckerResult = SignatureChecker.checkSignature(vd, logger);
			logger.info("Result of signature check: " + signatureCheckerResult.toString());
		}
	}

	@Override
	public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException, TransformerException, IOException, FOPException, ConfigurationException {
		// The output stream is not passed on; all results go to the logger.
		invoke(vd, args);
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}

	@Override
	public String getName() {
		return "Validator";
	}

	@Override
	public CmdLnExt getCmdLnParser(String[] args) {
		// The description embeds the plugin name, its version and the salary declaration namespace
		// for getSupportedVersion, so a subclass that overrides the version gets a matching
		// description.
		CmdLnExt cmdLn = new CmdLnExt(args).setDescription("Plugin " + this.getName() + ", version " + getVersion() + ", namespace " + VersionUtils.getSalaryDeclarationNS(getSupportedVersion()));
		cmdLn.addOptions(new CmdLnOptionExt[] { listOption, signatureCheckOption });
		return cmdLn;
	}

	@Override
	protected ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn) throws ProcessingException {
		return null;
	}
}
