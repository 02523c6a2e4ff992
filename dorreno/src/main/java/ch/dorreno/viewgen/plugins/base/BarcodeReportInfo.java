/*
 * Carries the barcode plugin's parsed options: the facade's report-info step fills prefix, format,
 * directory and person range, and invoke then reads them to choose which persons get images and
 * where the files go.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.viewgen.shared.ImgFormat;
import ch.dorreno.viewgen.shared.ReportInfo;

/**
 * Report options for barcode generation; endIndex -1 stands for the last person.
 */
public class BarcodeReportInfo extends ReportInfo {

	/**
	 * Null until the facade sets it, which supplies "bcd" when the option is absent.
	 */
	private String prefix;
	private ImgFormat imageFormat;
	private String outputDirectory;
	/**
	 * Persons are numbered from 1, so by default output starts at the first person; the range
	 * includes both ends.
	 */
	private int startIndex = 1;
	private int endIndex = -1;
	private boolean verbose = false;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public ImgFormat getImageFormat() {
		return imageFormat;
	}

	public void setImageFormat(ImgFormat imageFormat) {
		this.imageFormat = imageFormat;
	}

	public String getOutputDirectory() {
		return outputDirectory;
	}

	public void setOutputDirectory(String outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
}
