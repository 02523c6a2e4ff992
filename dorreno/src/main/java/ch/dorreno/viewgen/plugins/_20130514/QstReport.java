/*
 * Builds tax-at-source reports for NS20130514 documents. It builds one report per canton entry
 * from QstUtils.getKantone, or for a single entry the caller passes in. For each entry,
 * FilterQstInstID.xsl is run over a fresh source read from the input. The entry's institution,
 * insurance ID and domain are passed in as stylesheet parameters. The narrowed result is wrapped
 * in a new ViewgenDocument and handed to the inherited PDF or file generation. Both generateAsFile
 * overloads go through qstGenAsFile. filter compiles the stylesheet from the classpath on every
 * call.
 */
package ch.dorreno.viewgen.plugins._20130514;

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

public class QstReport
      extends AbstractReport {

  public QstReport(Logger log) {
    super(log);
  }

  @Override
  public String getStylesheet() {
    return basePath() + "/reports/QstReport.xsl";
  }

  @Override
  public Version getSupportedVersion() {
    return Version.NS20130514;
  }

  /**
   * Writes one PDF for the single canton described by kfi. The document is first narrowed by
   * FilterQstInstID.xsl, using kfi's institution, insurance ID and domain as stylesheet
   * parameters. Any exception during filtering or PDF generation reaches the caller as an
   * ApplicationException.
   */
  public void generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo, OutputStream outputStream, KantonFilterInfo kfi) throws IOException, TransformerException, ApplicationException {

    // The same four parameters are built in qstGenAsFile, with denominationFilterEnabled always
    // passed as "0".
    Hashtable<String, String> params = new Hashtable<String, String>();
    params.put("institutionIDRef", kfi.getInstitutionIDRef());
    params.put("insuranceID", kfi.getInsuranceID());
    params.put("domain", kfi.getDomain());
    params.put("denominationFilterEnabled", "0");
    try {
      // The filtered document keeps the input file name of vd, so inherited naming still sees the
      // original file.
      ViewgenDocument filterVd = new ViewgenDocument(filter(params,
            new StreamSource(XmlUtils.copyInputStreamSkipEncStart(vd.getInputStream())),
            basePath() + "/reports/qst/FilterQstInstID.xsl"), vd.getInputFilename());

      super.generateAsPdf(filterVd, reportInfo, outputStream);
    } catch (Exception e) {
      // The catch takes every exception, including an ApplicationException from the parent, and
      // wraps it with the same message.
      throw new ApplicationException(e.getMessage(), e);
    }

  }

  /**
   * Generates a report file for every canton found in the document.
   */
  @Override
  public void generateAsFile(ViewgenDocument vd, ReportInfo reportInfo) throws ApplicationException {
    qstGenAsFile(vd, reportInfo, null);
  }

  private void qstGenAsFile(ViewgenDocument vd, ReportInfo reportInfo, String kanton) throws ApplicationException {

    List<KantonFilterInfo> kantonFilterInfoList = null;
    try {
      // Only the message of a TransformerException is logged, so the stack trace is lost here.
      kantonFilterInfoList = QstUtils.getKantone(vd);
    } catch (TransformerException e) {
      logger.error(e.getMessage());
    }
    // When the cantons cannot be read, the error is logged and no file is written.
    if (kantonFilterInfoList == null) {
      return;
    }

    // An empty list writes nothing, and the method returns normally.
    for(KantonFilterInfo kfi : kantonFilterInfoList) {
      Hashtable<String, String> params = new Hashtable<String, String>();
      params.put("institutionIDRef", kfi.getInstitutionIDRef());
      params.put("insuranceID", kfi.getInsuranceID());
      params.put("domain", kfi.getDomain());
      params.put("denominationFilterEnabled", "0");
      try {
        // The filter runs before the canton check below, so it also runs for entries that a given
        // kanton then skips.
        ViewgenDocument filterVd = new ViewgenDocument(filter(params,
              new StreamSource(XmlUtils.copyInputStreamSkipEncStart(vd.getInputStream())),
              basePath() + "/reports/qst/FilterQstInstID.xsl"), vd.getInputFilename());

        // The output name drops the first character of institutionIDRef; for example "#I1" and
        // insurance ID "ZH" give "I1_ZH".
        ReportInfo tempReportInfo = QstUtils.getReportInfoKanton(reportInfo, kfi.getInstitutionIDRef().substring(1) + "_" + kfi.getInsuranceID());

        // A null kanton means every entry is written; otherwise only entries whose insurance ID
        // equals kanton are written.
        if (kanton == null) {
          super.generateAsFile(filterVd, tempReportInfo);
        } else {
          if (kanton.equals(kfi.getInsuranceID())) {
            super.generateAsFile(filterVd, tempReportInfo);
          }
        }
      } catch (JAXBException e) {
        // Any of these failures stops the loop, so the cantons after it get no file.
        throw new ApplicationException(e.getMessage(), e);
      } catch (IOException e) {
        throw new ApplicationException(e.getMessage(), e);
      } catch (TransformerException e) {
        throw new ApplicationException(e.getMessage(), e);
      }
    }

  }

  /**
   * Runs the stylesheet with the given parameters over source and returns the output with CR and
   * LF bytes removed. Configuration, transform and I/O errors are thrown as TransformerException.
   */
  private byte[] filter(Hashtable parameters, Source source, String stylesheet) throws TransformerException, JAXBException {
    try {
      Hashtable<String, String> paramsClone;
      // A null parameter table is treated as an empty one.
      if (parameters == null) paramsClone = new Hashtable<String, String>();
      else paramsClone = (Hashtable<String, String>) parameters.clone();

      Templates templates;
      // The resource stream is closed as soon as the stylesheet is compiled, because the
      // transformer no longer needs it.
      try (InputStream xsl = getClass().getClassLoader().getResourceAsStream(stylesheet)) {
        templates = TransformerFactory.newInstance().newTemplates(new StreamSource(xsl));
      }
      Transformer transformer = templates.newTransformer();
      // Each table entry becomes one XSLT parameter with the same name.
      for (Map.Entry<String, String> entry : paramsClone.entrySet()) {
        transformer.setParameter(entry.getKey(), entry.getValue());
      }


      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      StreamResult documentResult = new StreamResult(baos);
      transformer.transform(source, documentResult);
      byte[] barr = suppressCRLF(baos);
      documentResult.getOutputStream().write(barr);

      return barr;

    } catch (TransformerFactoryConfigurationError e) {
      // The factory configuration Error is turned into a checked TransformerException, so callers
      // handle a single type.
      throw new TransformerException(e.getMessage(), e);
    } catch (TransformerException e) {
      throw e;
    } catch (IOException e) {
      // An IOException can come from closing the stylesheet stream or from the write into the
      // buffer.
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * Keeps every byte except 0x0A and 0x0D, in order; for example bytes 3C 0D 0A 61 become 3C 61.
   */
  private byte[] suppressCRLF(ByteArrayOutputStream baos) {

    byte[] barr = baos.toByteArray();
    ArrayList<Byte> newByteList = new ArrayList<Byte>();
    for (byte b : barr) {
      if ((b != 0xa) && (b != 0xd))
        newByteList.add(b);
    }
    // The boxed list is copied into a primitive array of exactly the kept length.
    byte[] result = new byte[newByteList.size()];
    int i = 0;
    for (Byte b : newByteList) {
      result[i] = b;
      i += 1;
    }
    return result;
  }


  /**
   * Generates report files only for the given canton.
   */
  public void generateAsFile(ViewgenDocument vd, ReportInfo reportInfo, String kanton) throws ApplicationException {
    // kanton is compared with each entry's insurance ID, not its domain.
    qstGenAsFile(vd, reportInfo, kanton);
  }
}
