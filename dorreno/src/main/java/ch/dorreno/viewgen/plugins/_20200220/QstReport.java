package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.ext.KantonFilterInfo;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.ViewgenDocument;
import ch.dorreno.viewgen.util.QstUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.hibernate.cfg.NotYetImplementedException;

/**
 * Report for a table drawn on a page with some informative values.
 *
 *
 */
public class QstReport extends AbstractReport {
    /**
     * Only the logger is passed on; all other state comes from the base report.
     */
    public QstReport(Logger log) {
        super(log);
    }


    @Override
    public String getStylesheet() {

        // Stylesheet path is relative to the base path, so the version-specific directory is
        // chosen by basePath().
        return basePath() + "/reports/QstReport.xsl";
    }

    @Override
    public Version getSupportedVersion() {
        // Ties this report to the NS20200220 namespace so it is only used for documents of that
        // version.
        return Version.NS20200220;
    }

    /**
     * CR: Es konnte vermieden werden uebergeordnete XML-Strukturen im Stylesheet zu uebergehen, indem
     * hinter der Erzeugung des doms quasi als Pre-Build ein Ueberschreiben der (XML) Strucktur
     * vorgekommen ist.
     *
     * @param vd
     * @param reportInfo
     * @param outputStream
     * @param kantonFilterInfo
     * @throws java.io.IOException
     * @throws javax.xml.transform.TransformerException
     * @throws ApplicationException
     */
    /*
     * Fuer jeden gefundenen KantonFilterInfo Eintrag (und pro Filterung) wird ein generateAsPDF
     * aufgerufen. Die ausgelagerte Kantonsfilterung generiert wieder ein ViewgenDocument.
     */
    public void generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo, OutputStream outputStream, KantonFilterInfo kantonFilterInfo) throws IOException, TransformerException, ApplicationException {
        // Parameters for the filter stylesheet; keys must match the parameter names declared in
        // FilterQstInstID.xsl.
        Hashtable<String, String> parms = new Hashtable<String, String>();
        parms.put("institutionIDRef", kantonFilterInfo.getInstitutionIDRef());
        parms.put("insuranceID", kantonFilterInfo.getInsuranceID());
        parms.put("domain", kantonFilterInfo.getDomain());
        // "0" turns off the extra denomination filtering that is meant for text generation.
        parms.put("denominationFilterEnabled", "0"); // keine zusaetzliche Filterung (Filterung fuer Textgenerierung)

        ViewgenDocument filterVd = null;
        try {
            // The input is copied with the encoding start skipped before filtering; the filtered
            // bytes become a new document that keeps the original input filename.
            filterVd = new ViewgenDocument(filter(parms, new StreamSource(XmlUtils.copyInputStreamSkipEncStart(vd.getInputStream())), basePath() + "/reports/qst/FilterQstInstID.xsl"), vd.getInputFilename());
            super.generateAsPdf(filterVd, reportInfo, outputStream);
        } catch (Exception e) {
            // Any failure reaches the caller, since the output stream may stay empty.
            throw new ApplicationException(e.getMessage(), e);
        }
    }

    /**
     * Uebersteuert die Default Ausgabe. Anhand der Filterkriterien wird pro Kanton ein getrenntes
     * ViewgenDocument erzeugt und als Datei ausgegeben.
     *
     * @param vd
     * @param reportInfo
     * @throws ApplicationException
     */
    @Override
    public void generateAsFile(ViewgenDocument vd, ReportInfo reportInfo) throws ApplicationException {
        // Null means no single canton is selected, so one file is written per canton found.
        qstGenAsFile(vd, reportInfo, null);
    }


    /**
     * Helper, der die Kantonsfilterung ausfuehrt und pro Kanton eine Datei erzeugt; ist
     * singleInsuranceID gesetzt, nur fuer diesen Kanton.
     *
     * @param vd
     * @param reportInfo
     * @param singleInsuranceID
     * @throws ApplicationException
     */
    private void qstGenAsFile(ViewgenDocument vd, ReportInfo reportInfo, String singleInsuranceID) throws ApplicationException {
        List<KantonFilterInfo> kantonFilterInfoList = null;
        try {
            kantonFilterInfoList = QstUtils.getKantone(vd);

        } catch (TransformerException e) {
            logger.error(e.getMessage());
        }
        // When the cantons cannot be read, the error is logged and no file is written.
        if (kantonFilterInfoList == null) {
            return;
        }

        Iterator<KantonFilterInfo> itKfi = kantonFilterInfoList.iterator();
        while (itKfi.hasNext()) {
            KantonFilterInfo kantonFilterInfo = itKfi.next();

            // A fresh table per canton, so parameters of one canton never leak into the next.
            Hashtable<String, String> parms = new Hashtable<String, String>();
            parms.put("institutionIDRef", kantonFilterInfo.getInstitutionIDRef());
            parms.put("insuranceID", kantonFilterInfo.getInsuranceID());
            parms.put("domain", kantonFilterInfo.getDomain());
            parms.put("denominationFilterEnabled", "0"); // keine zusaetzliche Filterung (Filterung fuer
            // Textgenerierung)

            ViewgenDocument filterVd = null;
            try {
                filterVd = new ViewgenDocument(filter(parms, new StreamSource(XmlUtils.copyInputStreamSkipEncStart(vd.getInputStream())), basePath() + "/reports/qst/FilterQstInstID.xsl"),
                        vd.getInputFilename());
                // The first character of institutionIDRef is dropped; e.g. "#ZH1" with insurance
                // ID "ZH" gives the suffix "ZH1_ZH". An empty institutionIDRef throws here.
                ReportInfo tempReportInfo = QstUtils.getReportInfoKanton(reportInfo, kantonFilterInfo.getInstitutionIDRef().substring(1) + "_" + kantonFilterInfo.getInsuranceID());

                // Filtering runs for every canton even when only one is wanted; the check only
                // limits which file is written.
                if (singleInsuranceID == null) {
                    super.generateAsFile(filterVd, tempReportInfo);

                } else {
                    // Exact, case-sensitive comparison; the facade upper-cases the user input
                    // before passing it.
                    if (singleInsuranceID.equals(kantonFilterInfo.getInsuranceID())) {
                        super.generateAsFile(filterVd, tempReportInfo);
                    }
                }
            } catch (JAXBException e) {
                throw new ApplicationException(e.getMessage(), e);
            } catch (IOException e) {
                throw new ApplicationException(e.getMessage(), e);
            } catch (TransformerException e) {
                throw new ApplicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Helper, um Filterungen als XSLT auszufuehren.
     *
     * @param parameters
     * @param xmlSource
     * @param xslFileName
     * @return byte[]
     */
    private byte[] filter(Hashtable parameters, Source xmlSource, String xslFileName) throws TransformerException, JAXBException {
        Transformer transformer;
        Hashtable<String, String> paramsClone;
        Templates template;

        try {

            // Working on a copy means the transformer setup never changes the caller's table.
            if (parameters == null) {
                paramsClone = new Hashtable<String, String>();
            } else {
                paramsClone = (Hashtable<String, String>) parameters.clone();
            }
            // Generate the transformer.
            try (InputStream xsl = this.getClass().getClassLoader().getResourceAsStream(xslFileName)) {
                template = TransformerFactory.newInstance().newTemplates(new StreamSource(xsl));
            }
            transformer = template.newTransformer();

            for (Map.Entry<String, String> entry : paramsClone.entrySet()) {
                // Every value must be non-null, since Hashtable cannot hold null values and the
                // put calls above would already have thrown.
                transformer.setParameter(entry.getKey(), entry.getValue());
            }
            // Perform the transformation, sending the output to a byte buffer.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamResult documentResult = new StreamResult(baos);
            transformer.transform(xmlSource, documentResult);

            // trim CR LF
            byte[] barr = this.suppressCRLF(baos);

            // Appends the stripped bytes to the same buffer after the unstripped output; only the
            // returned array is used.
            documentResult.getOutputStream().write(barr);

            return barr;
        } catch (TransformerFactoryConfigurationError e) {
            throw new TransformerException(e.getMessage(), e);
        } catch (TransformerException e) {
            throw e;
        } catch (IOException e) {
            throw new TransformerException(e.getMessage(), e);
        }
    }

    /**
     * Trenn Linebreaks aus dem OutputStream und geb diesen als ByteArray zurueck.
     *
     * @param baos
     * @return
     */
    private byte[] suppressCRLF(ByteArrayOutputStream baos) {
        byte[] barr = baos.toByteArray();
        ArrayList<Byte> newByteList = new ArrayList<Byte>();
        for (byte b : barr) {
            // 10 is LF and 13 is CR; every other byte is kept in order, so an input of "a\r\nb"
            // becomes "ab".
            if (!(b == 10 || b == 13)) {
                newByteList.add(b);
            }
        }
        byte[] result = new byte[newByteList.size()];
        int i = 0;
        for (Byte b : newByteList) {
            result[i++] = b;
        }
        return result;
    }

    /**
     * The canton must already match the insuranceID exactly; no file is written when nothing
     * matches.
     */
    public void generateAsFile(ViewgenDocument vd, ReportInfo reportInfo, String kanton) throws ApplicationException {
        qstGenAsFile(vd, reportInfo, kanton);
    }

    @Override
    protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
        // The draft image URL is passed to the stylesheet; it is null if the resource is missing
        // from the classpath.
        xsltArgumentList.put("backgroundImage", this.getClass().getClassLoader().getResource("img/draft.png"));
        return xsltArgumentList;
    }

    @Override
    protected void xmlDocumentToPDF(ViewgenDocument vd, Hashtable argumentList, OutputStream outputStream) throws IOException, TransformerException { // NOSONAR
        // PDF rendering for this version always throws, so every generate path that reaches it
        // fails.
        throw new NotYetImplementedException("Generation is blocked for ELM v5.0!");
    }
}
