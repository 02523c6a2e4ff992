/*
 * Parses the plugin's command-line options into a BarcodeReportInfo and hands it to a
 * BarcodeGenerator, which writes one barcode image per person either as files in a directory or
 * into a caller-supplied stream. The parser from getCmdLnParser must be parsed before
 * generateReportInfo reads it, and invoke keeps that order. generateReportInfo validates the image
 * format, creates the output directory if needed and converts the start and end index options to
 * integers. The two-argument invoke is the file case, because it passes a null stream to the
 * three-argument one.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.FileUtil;
import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.OutputFormat;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.ext.PluginOptions;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;
import ch.dorreno.viewgen.shared.ImgFormat;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * Facade for generating barcode images
 * Calls {@link BarcodeGenerator}
 */
public class BarcodeGeneratorFacade extends AbstractReportFacade {
	
	/**
	 * Optional argument; when the option is absent the prefix falls back to "bcd".
	 */
	private CmdLnOptionExt prefixOption = new CmdLnOptionExt("prefix", 'P').setOptionalArgument().setDescription("Filename prefix for output files. E.g. bcd leads to bcd-1.png (Default=bcd)");
	/**
	 * Optional argument, defaulting to png in generateReportInfo; the value is lower-cased before
	 * ImgFormat.toImgFormat, so "JPEG" and "jpeg" give the same format.
	 */
	private CmdLnOptionExt imageFormatOption = new CmdLnOptionExt("format", 'F').setOptionalArgument().setDescription("Image format BMP|GIF|JPEG|PNG (Default=PNG)");
	
	public String getName() {
		return "Barcode";
	}
	
	public Version getSupportedVersion() {
		return Version.NS20051002;
	}
	
	public OutputFormat getOutputFormat() {
		return OutputFormat.PNG;
	}
	
	protected String getTestPattern() {
		return null;
	}
	
	/**
	 * A fresh generator is built on every call, using the logger inherited from the base facade.
	 */
	protected BarcodeGenerator getGenerator() {
		return new BarcodeGenerator(logger);
	}

	/**
	 * Only the four formats named in the format option's description pass; any other ImgFormat
	 * constant makes generateReportInfo throw.
	 */
	private boolean isImageFormatOK(ImgFormat imgFormat) {
		switch (imgFormat) {
	      case PNG:
	      case BMP:
	      case GIF:
	      case JPEG:
	        return true;
	      default:
	        return false;
	    }
	}
	
	public void invoke(ViewgenDocument vd, String[] args) throws ApplicationException {
		invoke(vd, args, null);
	}
	
	protected ReportInfo getNewReportInfo() {
		return new BarcodeReportInfo();
	}
	
	/**
	 * A null outputStream selects file output to the configured directory; otherwise the images go
	 * to the stream, and no end index is passed.
	 */
	public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		cmdLn.parse();
		BarcodeReportInfo barcodeReportInfo = (BarcodeReportInfo)generateReportInfo(vd, cmdLn);
		BarcodeGenerator bcdGenerator = getGenerator();
		
		if (outputStream==null) {
			// An end index of -1 means up to the last person; the range is inclusive, so "-s 1 -e 3"
			// gives the first three persons.
			int endIndex = barcodeReportInfo.getEndIndex()==-1 ? vd.getNumberOfPersons() : barcodeReportInfo.getEndIndex();
			bcdGenerator.generateBarcodeFiles(vd, barcodeReportInfo.getStartIndex(), endIndex, barcodeReportInfo.getOutputDirectory(), barcodeReportInfo.getPrefix(), barcodeReportInfo.getImageFormat(), false);
		} else {
			// Stream variant: it takes the start index, prefix and format but no end index or
			// directory.
			bcdGenerator.generateBarcodeFiles(vd, barcodeReportInfo.getStartIndex(), outputStream, barcodeReportInfo.getPrefix(), barcodeReportInfo.getImageFormat(), false);
		}
	}
	
	/**
	 * Returns no report object; this facade's invoke produces its output through BarcodeGenerator
	 * instead.
	 */
	protected AbstractReport getReport(Logger log) {
		return null;
	}

	public CmdLnExt getCmdLnParser(String[] args) {
		CmdLnExt cmdLn = super.getCmdLnParser(args);
		// Adds the barcode-specific options to the base parser, so the base options stay accepted
		// alongside prefix, format, index and verbose.
		cmdLn.addOptions(new CmdLnOptionExt[]{prefixOption, imageFormatOption,
				PluginOptions.startIndexOption, PluginOptions.endIndexOption, PluginOptions.verboseOption});
		return cmdLn;
	}
	
	protected ReportInfo generateReportInfo(ViewgenDocument vd, CmdLnExt cmdLn) throws ProcessingException {
		// The base implementation must return a BarcodeReportInfo, which getNewReportInfo
		// provides; any other type would fail this cast.
		BarcodeReportInfo barcodeReportInfo = (BarcodeReportInfo)super.generateReportInfo(vd, cmdLn);

		barcodeReportInfo.setPrefix(cmdLn.present(prefixOption) ? cmdLn.getResult(prefixOption).getArgument() : "bcd");

		String imgStr = (cmdLn.present(imageFormatOption) ? cmdLn.getResult(imageFormatOption).getArgument().toLowerCase() : "png");
		ImgFormat imageFormat = ImgFormat.toImgFormat(imgStr);
		if (! isImageFormatOK(imageFormat)) {
			throw new IllegalArgumentException("Unknown image format");
		}
		barcodeReportInfo.setImageFormat(imageFormat);
		
		// The default "./" is used as-is and never created, while any other directory is created
		// before use.
		String outputDirectory = cmdLn.present(PluginOptions.outputDirectoryOption) ? cmdLn.getResult(PluginOptions.outputDirectoryOption).getArgument() : "./";
		if (!outputDirectory.equals("./"))
			FileUtil.makeDirectory(outputDirectory);
		barcodeReportInfo.setOutputDirectory(outputDirectory);
		
		// A start or end option that is absent leaves the value BarcodeReportInfo already holds; a
		// non-numeric one, such as "-s abc", is rethrown with a message naming the option.
		if (cmdLn.present(PluginOptions.startIndexOption)) {
			String startIndexArg = cmdLn.getResult(PluginOptions.startIndexOption).getArgument();
			try {
				barcodeReportInfo.setStartIndex(Integer.parseInt(startIndexArg));
			} catch (NumberFormatException e) {
				throw new NumberFormatException("Invalid parameter for 'startIndex'");
			}
		}
		if (cmdLn.present(PluginOptions.endIndexOption)) {
			String endIndexArg = cmdLn.getResult(PluginOptions.endIndexOption).getArgument();
			try {
				barcodeReportInfo.setEndIndex(Integer.parseInt(endIndexArg));
			} catch (NumberFormatException e) {
				throw new NumberFormatException("Invalid parameter for 'endIndex'");
			}
		}
		
		// The verbose option is a flag: its presence alone sets verbose to true.
		barcodeReportInfo.setVerbose(cmdLn.present(PluginOptions.verboseOption));
		
		return barcodeReportInfo;
		
	}
	
}
