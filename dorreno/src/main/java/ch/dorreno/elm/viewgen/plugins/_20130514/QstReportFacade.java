/*
 * Runs the QstReport plugin for version 20130514: it identifies itself by name, version and test
 * pattern, and supplies QstReport instances. Each invoke path first checks whether the document
 * may be empty, and if so logs an error and does nothing. Otherwise it builds a parser that adds
 * the canton option, parses it and derives a ReportInfo. The file path accepts an optional canton.
 * The stream path requires one and streams a PDF only when the document yields at most one canton
 * entry.
 */
package ch.dorreno.elm.viewgen.plugins._20130514;

import ch.dorreno.elm.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.elm.viewgen.ProcessingException;
import ch.dorreno.viewgen.ext.KantonFilterInfo;
import ch.dorreno.viewgen.ext.PluginOptions;
import ch.dorreno.elm.viewgen.shared.AbstractReport;
import ch.dorreno.elm.viewgen.shared.AbstractReportFacade;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.elm.viewgen.util.QstUtils;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.shared.basicshared.Version;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.fop.apps.FOPException;
import org.apache.log4j.Logger;

public class QstReportFacade extends AbstractReportFacade {

	@Override
	public String getName() {
		return "QstReport";
	}

	@Override
	public Version getSupportedVersion() {
		return Version.NS20130514;
	}

	@Override
	protected AbstractReport getReport(Logger logger) {
		return new QstReport(logger);
	}


	@Override
	protected String getTestPattern() {
		return "TaxAtSourceSalary";
	}
	
	@Override
	public void invoke(ViewgenDocument vd, String[] args) throws ConfigurationException, ApplicationException {
		if (!documentMightBeEmpty(vd)) {
			CmdLnExt cmdLn = getCmdLnParser(args);
			// parse() has to run before present() or getResult() is queried.
			cmdLn.parse();
			ReportInfo reportInfo = generateReportInfo(vd,cmdLn);
			QstReport qstReport = new QstReport(logger);
			
			// Without the canton option, the report is written as files and no canton argument is
			// passed.
			if(!cmdLn.present(PluginOptions.qstCanton)){
				qstReport.generateAsFile(vd, reportInfo);
			} else {
				qstReport.generateAsFile(vd, reportInfo, cmdLn.getResult(PluginOptions.qstCanton).getArgument().toUpperCase());;
			}
			 
		} else {
			logger.error("The XML file does not contain any data for " + getName() + "!");
		}
	}
	
	@Override
	public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException, TransformerException, IOException, FOPException, ConfigurationException {
		if (!documentMightBeEmpty(vd)) {
			CmdLnExt cmdLn = getCmdLnParser(args);
			cmdLn.parse();
			// Streaming cannot proceed without a canton, so a missing option stops here with a
			// ProcessingException.
			if(!cmdLn.present(PluginOptions.qstCanton)){
				throw new ProcessingException("Option 'Canton' must be set!");
			}
			// The value is upper-cased, so input 'abc' equals an insurance ID 'ABC' in the
			// case-sensitive check in the loop below.
			String canton = cmdLn.getResult(PluginOptions.qstCanton).getArgument().toUpperCase();

			ReportInfo reportInfo = generateReportInfo(vd,cmdLn);
			QstReport qstReport = new QstReport(logger);
			List<KantonFilterInfo> kantonFilterInfoList = null;
			try {
				kantonFilterInfoList = QstUtils.getKantone(vd);
			} catch (TransformerException e) {
				// The error is logged here, then rethrown unchanged to the caller.
				logger.error(e.getMessage());
				throw e;
			}
			// With two or more entries, the report is written as files instead, and an
			// ApplicationException names the folder of the output filename.
			if(kantonFilterInfoList.size() > 1){
				qstReport.generateAsFile(vd, reportInfo, canton);
				throw new ApplicationException("Cannot create outputStream with multiple canton results!\n Resulting PDFs have been created under "+Paths.get(reportInfo.getOutputFilename()).getParent());
			}
			// Only entries whose insurance ID equals the canton are streamed; an empty list or no
			// match writes nothing to the stream.
			for (KantonFilterInfo kantonFilterInfo : kantonFilterInfoList) {
				if(!canton.equals(kantonFilterInfo.getInsuranceID())){
					continue;
				}
				// The suffix drops the first character of the institution reference, so 'xABC'
				// with insurance ID 'QST1' gives 'ABC_QST1'.
				ReportInfo tempReportInfo = QstUtils.getReportInfoKanton(reportInfo, kantonFilterInfo.getInstitutionIDRef().substring(1)+"_"+kantonFilterInfo.getInsuranceID());
				qstReport.generateAsPdf(vd, tempReportInfo, outputStream, kantonFilterInfo);
			}
		} else {
			logger.error("The XML file does not contain any data for " + getName() + "!");
		}
	}
	
	@Override
	public CmdLnExt getCmdLnParser(String[] args) {
		CmdLnExt cmdLn = super.getCmdLnParser(args);
		// Adds the canton option to the parser that the base class builds.
		cmdLn.addOptions(new CmdLnOptionExt[]{PluginOptions.qstCanton});
		return cmdLn;
	}

}
