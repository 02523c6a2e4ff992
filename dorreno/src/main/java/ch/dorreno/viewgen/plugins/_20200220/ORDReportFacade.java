/*
 * Runs the ORD report for version NS20200220 from command-line arguments, writing either to files
 * or to a PDF stream. Both invoke methods parse the arguments and skip documents that
 * documentMightBeEmpty flags. They then build a BarcodeReportInfo through the inherited
 * generateReportInfo and pass it to a fresh ORDReport. Extending ORDBarcodeGeneratorFacade brings
 * in its ORDBarcodeGenerator, while getName is overridden to ORDReport.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.OutputFormat;
import ch.dorreno.viewgen.plugins.base.BarcodeReportInfo;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

public class ORDReportFacade extends ORDBarcodeGeneratorFacade {

	@Override
	public String getName() {
		return "ORDReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20200220;
	}

	@Override
	protected AbstractReport getReport(Logger log) {
		return new ORDReport(log);
	}

	@Override
	protected String getTestPattern() {
		return "OwnershipRightDetail";
	}
	
	@Override
	public OutputFormat getOutputFormat() {
		return OutputFormat.PDF;
	}

	@Override
	protected ReportInfo getNewReportInfo() {
		// Both invoke methods cast the result of generateReportInfo to BarcodeReportInfo, the type
		// returned here.
		return new BarcodeReportInfo();
	}
	
	@Override
	public void invoke(ViewgenDocument vd, String[] args) throws ApplicationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		// parse runs before the parser is handed to generateReportInfo.
		cmdLn.parse();
		if(!documentMightBeEmpty(vd)){
			BarcodeReportInfo barcodeReportInfo = (BarcodeReportInfo) super.generateReportInfo(vd, cmdLn);
			ORDReport ordReport = (ORDReport) getReport(logger);
			ordReport.generateAsFile(vd, barcodeReportInfo);
		}
	}
	
	@Override
	public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException {
		CmdLnExt cmdLn = getCmdLnParser(args);
		cmdLn.parse();
		if(!documentMightBeEmpty(vd)){
			BarcodeReportInfo barcodeReportInfo = (BarcodeReportInfo) super.generateReportInfo(vd, cmdLn);
			ORDReport ordReport = (ORDReport) getReport(logger);
			try {
				ordReport.generateAsPdf(vd, barcodeReportInfo, outputStream);
			} catch (IOException | TransformerException e) {
				throw new ApplicationException(e);
			}
		}
	}
	
}
