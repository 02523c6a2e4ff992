/*
 * Base for reports that turn barcode images for a range of persons into a PDF by XSL
 * transformation. Subclasses supply the generator and the barcode stylesheet. getBaseArgumentList
 * checks the person range and passes it, the image-info file path, the prefix and the verbose flag
 * as stylesheet parameters. generateAsFile runs the base generation and then deletes image files
 * from the temp directory, whether generation succeeded or failed.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.FileUtil;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.ImageFileFilter;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

/**
 * Generation of the barcode report.
 * This involves creation of the bcd image files for every person and finally creating a pdf.
 */
public abstract class BarcodeReport extends AbstractReport {
	

	/**
	 * Parameter names under which the inclusive person range is passed to the stylesheet.
	 */
	protected static final String PERSONINDEX_FROM="fromPerson";
	protected static final String PERSONINDEX_TO="toPerson";
	/**
	 * Prefix used for the images when the report info has no prefix of its own.
	 */
	protected static final String TEMPBCDPREFIX="bcdImage";
	
	// parameter names
	protected static final String BCDFORMAT="BarcodeFormat";
	protected static final String BCDPREFIX="BarcodePrefix";
	protected static final String VERBOSE="verbose";

	

	public BarcodeReport(Logger log) {
		super(log);
	}

	protected abstract BarcodeGenerator getGenerator();
	
	protected abstract String getBcdStylesheet();
	

	/**
	 * Create the argument list for the XSL transformation
	 */
	protected Hashtable getBaseArgumentList(ViewgenDocument vd, ReportInfo reportInfo) {
		// Side effect: an end index of -1 is replaced with the person count in the report info
		// itself, so later readers see the resolved value.
		Hashtable xsltArguments = super.getBaseArgumentList(vd, reportInfo);
		
		BarcodeReportInfo barcodeReportInfo = (BarcodeReportInfo)reportInfo;
		int noOfPersons = vd.getNumberOfPersons();
		if (barcodeReportInfo.getEndIndex()==-1) {
			barcodeReportInfo.setEndIndex(noOfPersons);
		}
		// This check runs after the -1 substitution, so the sentinel never reaches it; with 10
		// persons, "-s 3 -e 12" and "-s 11" are rejected, while "-s 3" alone becomes 3 to 10.
		if (barcodeReportInfo.getEndIndex()>noOfPersons || barcodeReportInfo.getStartIndex()>noOfPersons) {
			throw new IllegalArgumentException("startIndex and endIndex must be in the range of 1-" + noOfPersons);
		}
		if (barcodeReportInfo.getStartIndex()==0) {
			throw new IllegalArgumentException("startIndex must not be null");
		}
		if (barcodeReportInfo.getEndIndex()==0) {
			throw new IllegalArgumentException("endIndex must not be null");
		}
		// Equal indexes are allowed, so "-s 4 -e 4" selects a single person.
		if (barcodeReportInfo.getStartIndex()>barcodeReportInfo.getEndIndex()) {
			throw new IllegalArgumentException("endIndex must be greater than startIndex");
		}
		xsltArguments.put(PERSONINDEX_FROM, String.valueOf(barcodeReportInfo.getStartIndex()));
		xsltArguments.put(PERSONINDEX_TO, String.valueOf(barcodeReportInfo.getEndIndex()));
		// The stylesheet reads the image metadata from this fixed file name inside the report's
		// temp directory.
		xsltArguments.put("barcodeImageInfosFile", reportInfo.getTempDirectory() + "/BarcodeImageInfos.xml");
		if (barcodeReportInfo.getPrefix()!=null) {
			xsltArguments.put(BCDPREFIX, barcodeReportInfo.getPrefix());
		} else {
			xsltArguments.put(BCDPREFIX, TEMPBCDPREFIX);
		}
		xsltArguments.put(VERBOSE, Boolean.toString(barcodeReportInfo.isVerbose()));
		return xsltArguments;
	}
	
	protected void xmlDocumentToPDF(ViewgenDocument vd, Hashtable argumentList, OutputStream outputStream) throws IOException, TransformerException {
		super.xmlDocumentToPDF(vd, argumentList, outputStream);
	}
	
	/**
	 * Generates the report and afterwards removes the image files from the temp directory.
	 */
	public void generateAsFile(ViewgenDocument vd, ReportInfo reportInfo) throws ApplicationException {
		// Every exception from the base generation, including an ApplicationException, is wrapped
		// in a ProcessingException.
		try {
			super.generateAsFile(vd, reportInfo);
		} catch (Exception e) {
			throw new ProcessingException(e);
		} finally {
		    // The image files are deleted even after a failure; listFiles returns null when the
		    // temp directory is missing or cannot be read, and the loop is then skipped.
		    File tempDir = new File(reportInfo.getTempDirectory());
		    File[] imgFiles = tempDir.listFiles(new ImageFileFilter());
		    if (imgFiles != null) {
				for (File file : imgFiles)	{
					FileUtil.deleteQuietly(file);
				}
		    }
		}
	}
	
	
}
