/*
 * Renders the tax-at-source result report for NS20130514 with QstResultReport.xsl. generateAsPdf
 * first scans the document for warnings and stores the outcome in a field. It then delegates, and
 * the parent is expected to collect the stylesheet arguments through addToArgumentList, which adds
 * both table flags. The warnings flag therefore reflects the most recent document passed to
 * generateAsPdf on this instance.
 */
package ch.dorreno.viewgen.plugins._20130514;

import ch.dorreno.suite.shared.commons.Version;
import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.viewgen.ApplicationException;
import ch.dorreno.viewgen.shared.AbstractReport;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class QstResultReport
      extends AbstractReport {

  /**
   * Stays false until generateAsPdf sets it, so any other path uses the default.
   */
  private boolean doTableMessagesWarnings = false;
  private boolean doTableConfirmations = true;

  public QstResultReport(Logger log) {
    super(log);
  }

  @Override
  public String getStylesheet() {
    return basePath() + "/reports/QstResultReport.xsl";
  }

  @Override
  public Version getSupportedVersion() {
    return Version.NS20130514;
  }


  @Override
  public void generateAsPdf(ViewgenDocument vd, ReportInfo reportInfo, OutputStream os)
        throws IOException, TransformerException, ApplicationException {

    doTableMessagesWarnings = hasMessagesWarnings(vd);
    super.generateAsPdf(vd, reportInfo, os);
  }

  /**
   * Returns true at the first Person with a Warning node or with a TaxAtSourceSalary that has an
   * AwaitCorrectionFromCompany node; a document with no Person gives false.
   */
  private boolean hasMessagesWarnings(ViewgenDocument vd) {
    List<Node> persons = XmlUtils.getNodesByNodeName(vd.getDOM(), "Person");
    for (Node person : persons) {
      if (XmlUtils.getNodeByNodeName(person, "Warning") != null) {
        return true;
      }
      List<Node> tasSalaries = XmlUtils.getNodesByNodeName(person, "TaxAtSourceSalary");
      for (Node tasSalary : tasSalaries) {
        if (XmlUtils.getNodeByNodeName(tasSalary, "AwaitCorrectionFromCompany") != null) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Add the table flags to the Hashtable
   * which is handed over to xsl processor
   */
  @Override
  protected Hashtable addToArgumentList(Hashtable xsltArgumentList) {
    // The flags are stored as Boolean objects, not strings.
    xsltArgumentList.put("doTableConfirmations", doTableConfirmations);
    xsltArgumentList.put("doTableMessagesWarnings", doTableMessagesWarnings);
    return xsltArgumentList;
  }

}
