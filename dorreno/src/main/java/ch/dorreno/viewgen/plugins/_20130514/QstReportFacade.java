/*
 * Runs the tax-at-source report of the 2013-05-14 schema from command-line arguments. Both invoke
 * paths log an error and do nothing more when the document may be empty. Otherwise they parse the
 * arguments with the canton option added by getCmdLnParser. The file path writes all cantons, or
 * only the one given on the command line. The stream path requires a canton, and it renders into
 * the caller's stream only when at most one canton entry exists.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnExt;
import ch.dorreno.viewgen.CmdLnExtended.CmdLnOptionExt;
import ch.dorreno.viewgen.ProcessingException;
import ch.dorreno.viewgen.ext.KantonFilterInfo;
import ch.dorreno.viewgen.ext.PluginOptions;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.AbstractReportFacade;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.ViewgenDocument;
import ch.dorreno.viewgen.util.QstUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.fop.apps.FOPException;
import org.apache.log4j.Logger;

/**
 * Facade for the tax-at-source report of the 2013-05-14 schema. With the canton option it writes
 * one canton, otherwise all cantons.
 */
public class QstReportFacade
      extends AbstractReportFacade {

  @Override
  public String getName() {
    return "QstReport";
  }

  @Override
  public Version getSupportedVersion() {
    return Version.NS20130514;
  }

  @Override
  protected AbstractReport getReport(Logger log) {
    return new QstReport(log);
  }

  @Override
  protected String getTestPattern() {
    return "TaxAtSourceSalary";
  }

  @Override
  public void invoke(ViewgenDocument vd, String[] args) throws ApplicationException {
    if (!documentMightBeEmpty(vd)) {
      // This parser already has the canton option registered, so the present and getResult calls
      // below can recognise it after parse.
      CmdLnExt cmdLn = getCmdLnParser(args);
      cmdLn.parse();

      ReportInfo reportInfo = generateReportInfo(vd, cmdLn);
      QstReport qstReport = new QstReport(logger);

      //all cantons unless a kanton has been specified on command line
      if (!cmdLn.present(PluginOptions.qstCanton)) {
        qstReport.generateAsFile(vd, reportInfo);
      } else {
        // The canton argument is upper-cased before it is compared with the insurance IDs.
        qstReport.generateAsFile(vd, reportInfo, cmdLn.getResult(PluginOptions.qstCanton).getArgument().toUpperCase());
      }
    } else {
      logger.error("The XML file does not contain any data for " + getName() + "!");
    }
  }

  /**
   * Override the invoke method in order to make
   * outputStream parameter working
   */
  @Override
  public void invoke(final ViewgenDocument vd, final String[] args, final OutputStream outputStream)
        throws ApplicationException, TransformerException,
        IOException, FOPException {

    if (!documentMightBeEmpty(vd)) {
      CmdLnExt cmdLn = getCmdLnParser(args);
      cmdLn.parse();

      if (!cmdLn.present(PluginOptions.qstCanton)) {
        // The stream path needs one canton to choose an entry, so it stops before building a
        // report or reading cantons.
        throw new ProcessingException("Option 'Canton' must be set!");
      } else {
        String canton = cmdLn.getResult(PluginOptions.qstCanton).getArgument().toUpperCase();

        ReportInfo reportInfo = generateReportInfo(vd, cmdLn);
        QstReport qstReport = new QstReport(logger);


        List<KantonFilterInfo> kantonFilterInfoList = null;
        try {
          // A failed lookup reaches the caller, as nothing can go to the stream.
          kantonFilterInfoList = QstUtils.getKantone(vd);
        } catch (TransformerException e) {
          logger.error(e.getMessage());
          throw e;
        }

        // if multiple cantons (branches) are found ==> create files as normal means
        if (kantonFilterInfoList.size() > 1) {
          // With several entries, files are written for the requested canton and the exception
          // then points the caller to their directory; nothing is written to the stream.
          qstReport.generateAsFile(vd, reportInfo, canton);
          throw new ApplicationException("Cannot create outputStream with multiple canton results!\n " +
                "Resulting PDFs have been created under " +
                Paths.get(reportInfo.getOutputFilename()).getParent());
        } else {
          // With zero or one entry, only an entry whose insurance ID equals the canton is
          // rendered; if none matches, the stream stays untouched and no error is raised.
          for(KantonFilterInfo kfi : kantonFilterInfoList) {
            if (canton.equals(kfi.getInsuranceID())) {
              // The first character of institutionIDRef is dropped: "#ZH1" with insurance ID "ZH"
              // gives the suffix "ZH1_ZH". An empty institutionIDRef throws here.
              ReportInfo tempReportInfo = QstUtils.getReportInfoKanton(reportInfo, kfi.getInstitutionIDRef().substring(1) + "_" + kfi.getInsuranceID());
              qstReport.generateAsPdf(vd, tempReportInfo, outputStream, kfi);
            }
          }
        }
      }

    } else {
      logger.error("The XML file does not contain any data for " + getName() + "!");
    }

  }

  @Override
  public CmdLnExt getCmdLnParser(String[] args) {
    CmdLnExt cmdLn = super.getCmdLnParser(args);
    // Extends the base options rather than replacing them; both invoke methods depend on the
    // canton option being known to the parser.
    cmdLn.addOptions(new CmdLnOptionExt[]{PluginOptions.qstCanton});
    return cmdLn;
  }

}
