/*
 * Connects the tax-at-source report to the report facade framework for Version.NS20200220,
 * creating a QstReport for each invoke. The file-based invoke writes one file per canton found in
 * the document, or only the file for the canton named by the qstCanton option. The stream-based
 * invoke requires that option and reads the canton entries with QstUtils.getKantone. It writes a
 * PDF into the stream only when there is at most one entry and that entry matches; with several
 * entries it writes files instead and then throws. When documentMightBeEmpty reports no data, both
 * invokes log an error and produce nothing.
 */
package ch.dorreno.viewgen.plugins._20200220;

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
import java.util.Iterator;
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
        return Version.NS20200220;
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
    public void invoke(ViewgenDocument vd, String args[]) throws ApplicationException {
        if (!this.documentMightBeEmpty(vd)) {
            CmdLnExt cmdLn = this.getCmdLnParser(args);
            // parse runs before present, getResult and generateReportInfo so that those calls see
            // the parsed arguments.
            cmdLn.parse();
            ReportInfo reportInfo = this.generateReportInfo(vd, cmdLn);

            QstReport qstReport = new QstReport(logger);

            // The canton argument is upper-cased before QstReport compares it with insurance IDs
            // using equals, so an input of "zh" matches an entry whose ID is "ZH".
            if (!cmdLn.present(PluginOptions.qstCanton)) {
                // Ausgabe fuer alle Kantone
                qstReport.generateAsFile(vd, reportInfo);
            } else {
                // Ausgabe nur fuer den gewaehlten Kanton
                qstReport.generateAsFile(vd, reportInfo, cmdLn.getResult(PluginOptions.qstCanton).getArgument().toUpperCase());
            }

        } else {
            logger.error("The XML file does not contain any data for " + this.getName() + "!");
        }

    }

    @Override
    public void invoke(ViewgenDocument vd, String[] args, OutputStream outputStream) throws ApplicationException, TransformerException, IOException, FOPException {
        if (!this.documentMightBeEmpty(vd)) {
            CmdLnExt cmdLn = this.getCmdLnParser(args);
            cmdLn.parse();

            if (!cmdLn.present(PluginOptions.qstCanton)) {
                // The stream path cannot fall back to all cantons, so a missing option fails
                // before any report info is built.
                throw new ProcessingException("Option 'Canton' must be set!");
            }

            /*
             * Falls der angegebene Kanton nicht in der XML auftaucht, wird kein PDF von diesem
             * generiert.
             */
            String canton = cmdLn.getResult(PluginOptions.qstCanton).getArgument().toUpperCase();

            ReportInfo reportInfo = this.generateReportInfo(vd, cmdLn);

            QstReport qstReport = new QstReport(logger);

            List<KantonFilterInfo> kantonFilterInfoList = null;

            try {
                // A failed lookup reaches the caller, as nothing can go to the stream.
                kantonFilterInfoList = QstUtils.getKantone(vd);
            } catch (TransformerException e) {
                logger.error(e.getMessage());
                throw e;
            }

            /*
             * Bei mehreren KantonFilterInfo Eintraegen werden die Dateien einzeln erzeugt und es wird
             * nicht in den OutputStream geschrieben.
             */

            if (kantonFilterInfoList.size() > 1) {
                // With several entries, the file-based path still writes the chosen canton's file;
                // the exception that follows reports the parent folder of the output filename, and
                // the stream receives nothing.
                qstReport.generateAsFile(vd, reportInfo, canton);
                throw new ApplicationException("Cannot create outputStream with multiple canton results!\n Resulting PDFs have been created under " + Paths.get(reportInfo.getOutputFilename()).getParent());
            } else {
                Iterator<KantonFilterInfo> itKfi = kantonFilterInfoList.iterator();
                while (itKfi.hasNext()) {
                    KantonFilterInfo kantonFilterInfo = itKfi.next();

                    // With an empty list, or a single entry whose insurance ID differs from the
                    // upper-cased argument, the loop writes nothing and raises no error.
                    if (canton.equals(kantonFilterInfo.getInsuranceID())) {
                        // The name suffix is the institution ref without its first character, then
                        // "_", then the insurance ID; a ref of "A7" with "ZH" gives "7_ZH". The
                        // ref must be non-empty, or substring(1) throws.
                        ReportInfo tempReportInfo = QstUtils.getReportInfoKanton(reportInfo, kantonFilterInfo.getInstitutionIDRef().substring(1) + "_" + kantonFilterInfo.getInsuranceID());

                        // QstReport filters the document down to this entry's institution and
                        // insurance ID with an XSLT, then hands the result to the base PDF
                        // generation; any failure comes back as ApplicationException.
                        qstReport.generateAsPdf(vd, tempReportInfo, outputStream, kantonFilterInfo);
                    }
                }
            }

        } else {
            logger.error("The XML file does not contain any data for " + this.getName() + "!");
        }
    }

    @Override
    public CmdLnExt getCmdLnParser(String[] args) {
        CmdLnExt cmd = super.getCmdLnParser(args);
        // Adds the qstCanton option to the base parser's options, so parse accepts it and present
        // can report it.
        cmd.addOptions(new CmdLnOptionExt[]{PluginOptions.qstCanton});
        return cmd;
    }
}
