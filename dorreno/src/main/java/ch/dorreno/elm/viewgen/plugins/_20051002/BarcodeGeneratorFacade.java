/*
 * Writes barcode image files for the people in a declaration document, based on command-line
 * options. invoke parses the arguments with the parser from getCmdLnParser and checks the prefix,
 * image format, output directory and index. It then hands each requested person to a
 * BarcodeGenerator obtained from getGenerator. Without an output stream it writes files, either
 * for one index or for every person from 1 to the count; with a stream it requires an index and
 * writes only that person. The option fields are shared by getCmdLnParser and invoke, so the
 * lookups in invoke query the same option objects that were registered with the parser.
 */
package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.elm.viewgen.OutputFormat;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.elm.viewgen.shared.AbstractPlugin;
import ch.dorreno.elm.viewgen.shared.ImgFormat;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.elm.viewgen.util.FileUtil;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.shared.basicshared.Version;
import ch.dorreno.shared.basicshared.VersionUtils;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.apache.fop.apps.FOPException;

public class BarcodeGeneratorFacade extends AbstractPlugin {
	private CmdLnOptionExt prefixOption = new CmdLnOptionExt("prefix", 'r').setOptionalArgument().setDescription("Filename prefix for output files. E.g. bcd leads to bcd-1.png (Default=bcd)");
	private CmdLnOptionExt imageFormatOption = new CmdLnOptionExt("format", 'f').setOptionalArgument().setDescription("Image format BMP|GIF|JPEG|PNG (Default=PNG)");
	private CmdLnOptionExt indexOption = new CmdLnOptionExt("index", 'i').setOptionalArgument().setDescription("Person to process (1-based index). If not specified all persons are processed.");
	private CmdLnOptionExt outputDirectoryOption = new CmdLnOptionExt("outputDir", 'o').setOptionalArgument().setDescription("Output directory (Default=Current directory)");
	
	@Override
	public String getName() {
		return "Barcode";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}

	@Override
	public OutputFormat getOutputFormat() {
		// Fixed at PNG; the format actually written is chosen per call by the format option.
		return OutputFormat.PNG;
	}

	/**
	 * Returns a new generator on each call and is protected, so a subclass can supply a different
	 * one.
	 */
	protected BarcodeGenerator getGenerator() {
		return new BarcodeGenerator(logger);
	}
	
	@SuppressWarnings("static-method")
	private boolean isImageFormatOK(ImgFormat imgFormat) {
		switch( imgFormat ) {
		case PNG:
		case BMP:
		case GIF:
		case JPEG:
			return true;
		default:
			return false;
		}
	}
	
	@Override
	public void invoke(ViewgenDocument vd, String[] args) throws ConfigurationException, ApplicationException {
		try {
			// A null stream selects file output, and the checked transformation, I/O and FOP
			// exceptions are wrapped in ApplicationException.
			invoke(vd, args, null);
		} catch (TransformerException e) {
			throw new ApplicationException(e);
		} catch (IOException e) {
			throw new ApplicationException(e);
		} catch (FOPException e) {
			throw new ApplicationException(e);
		}
	}

	@Override
	public void invoke(ViewgenDocument vd, String args[], OutputStream outputStream) throws ApplicationException, TransformerException, IOException, FOPException, ConfigurationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		cmdLn.parse();
		
		String prefix = (cmdLn.present(prefixOption)) ? cmdLn.getResult(prefixOption).getArgument() : "bcd";
		
		// The value is lowercased before lookup, so PNG and png give the same format; without the
		// option it defaults to png.
		String imgStr = (cmdLn.present(imageFormatOption)) ? cmdLn.getResult(imageFormatOption).getArgument().toLowerCase() : "png";
		ImgFormat imageFormat = ImgFormat.toImgFormat( imgStr );
		if( ! isImageFormatOK(imageFormat) ) {
			throw new IllegalArgumentException("Unknown image format");
		}
		
		String outputDirectory = (cmdLn.present(outputDirectoryOption)) ? cmdLn.getResult(outputDirectoryOption).getArgument() : "./";
		// Only the exact default string "./" skips directory creation; any other value, even an
		// equivalent one like ".", goes through makeDirectory.
		if( ! outputDirectory.equals("./")) {
			FileUtil.makeDirectory(outputDirectory);
		}
		
		// -1 means no index was given and selects all persons; an explicit argument of -1 has the
		// same effect.
		int index = -1;
		if( cmdLn.present(indexOption)) {
			String indexArg = cmdLn.getResult(indexOption).getArgument();
			try {
				index = Integer.parseInt(indexArg);
			} catch (NumberFormatException e) {
				// Rethrown with a message naming the option; the original exception is not
				// attached as the cause.
				throw new NumberFormatException("Invalid parameter for 'index'");
			}
		}
		
		BarcodeGenerator bcdGenerator = getGenerator();
		if( outputStream == null) {
			if( index == -1) {
				int noOfPersons = vd.getNumberOfPersons();
				// Person indices are 1-based and inclusive, so 3 persons gives calls for 1, 2 and
				// 3; a document with 0 persons writes nothing.
				for (int i = 1; i <= noOfPersons; i++) {
					bcdGenerator.generateBarcodeFiles(vd, i, outputDirectory, prefix, imageFormat, false);
				}
			}
			else {
				bcdGenerator.generateBarcodeFiles(vd, index, outputDirectory, prefix, imageFormat, false);
			}
		}
		else {
			// Stream mode writes exactly one person, so the all-persons default is rejected here.
			if( index == -1) {
				throw new ApplicationException("Parameter 'Index' must be set.", new Throwable(""));
			}
			
			bcdGenerator.generateBarcodeFiles(vd, index, outputStream, prefix, imageFormat, false);
		}
	}
	
	@Override
	public CmdLnExt getCmdLnParser(String args[]) {
		CmdLnExt cmdLn = new CmdLnExt(args).setDescription("Plugin " + getName() + 
												", version " + getVersion() +
												", namespace " + VersionUtils.getSalaryDeclarationNS(getSupportedVersion()));
		cmdLn.addOptions(prefixOption, imageFormatOption, indexOption, outputDirectoryOption);
		return cmdLn;
	}
	
	@Override
	protected ReportInfo generateReportInfo( ViewgenDocument vd,
											 CmdLnExt cmdLn) throws ProcessingException {
		// Returns null; neither invoke method in this class calls it.
		return null;
	}
}
