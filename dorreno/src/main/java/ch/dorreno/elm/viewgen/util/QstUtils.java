/*
 * Reads the TaxAtSource entries under Institutions from a document into KantonFilterInfo objects
 * and derives per-entry output file names from a ReportInfo. getKantone first runs a
 * namespace-bound XPath and, when it finds nothing, searches by node name below the root element
 * instead; both paths map each node through getKantonFilterInfo.
 */
package ch.dorreno.elm.viewgen.util;

import ch.dorreno.viewgen.ext.KantonFilterInfo;
import ch.dorreno.suite.shared._20130514.NamespaceContext20130514;
import ch.dorreno.elm.viewgen.shared.ReportInfo;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.suite.shared.commons.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QstUtils {

  public static List<KantonFilterInfo> getKantone(ViewgenDocument vd) throws TransformerException {
    try {
      List<KantonFilterInfo> result = new ArrayList<KantonFilterInfo>();

      NamespaceContext context = new NamespaceContext20130514();
      // The sd prefix is bound by NamespaceContext20130514, so this XPath matches only that namespace.
      NodeList tasList = XmlUtils.getNodesUsingXPath(vd.getDOM(), "//sd:Institutions/sd:TaxAtSource", context);

      if (tasList.getLength() == 0) {
        // fallback: search the TaxAtSource nodes by node name below the root element
        Node instNode = XmlUtils.getNodeByNodeName(vd.getDOM().getDocumentElement(), "Institutions");
        List<Node> tasNodeList = XmlUtils.getNodesByNodeName(instNode, "TaxAtSource");
        for (Node tasNode : tasNodeList) {
          result.add(getKantonFilterInfo(tasNode));
        }
      } else {
        for (int i = 0; i < tasList.getLength(); i++) {
          result.add(getKantonFilterInfo(tasList.item(i)));
        }
      }
      return result;
    } catch (Exception e) {
      // Any failure, including a missing child element or attribute in one entry, aborts the whole
      // list; only the message is kept, not the cause.
      throw new TransformerException(e.getMessage());
    }
  }

  private static KantonFilterInfo getKantonFilterInfo(Node tasNode) {
    KantonFilterInfo kantonFilterInfo = new KantonFilterInfo();
    // The domain is always TaxAtSource, and the CantonID text is stored as the insurance ID.
    kantonFilterInfo.setDomain("TaxAtSource");
    Node cantonIDnode = XmlUtils.getNodeByNodeName(tasNode, "CantonID");
    kantonFilterInfo.setInsuranceID(cantonIDnode.getTextContent());
    kantonFilterInfo.setCustomerIdentity(XmlUtils.getNodeByNodeName(tasNode, "CustomerIdentity").getTextContent());
    kantonFilterInfo.setInstitutionIDRef(tasNode.getAttributes().getNamedItem("institutionID").getNodeValue());
    return kantonFilterInfo;
  }

  public static ReportInfo getReportInfoKanton(ReportInfo reportInfo, String insuranceID) {
    // Works on a clone so the caller's ReportInfo keeps its file name; for "out/report.xml" and
    // "ZH" the new name is "out/report_ZH.pdf", the extension always becoming .pdf.
    ReportInfo result = reportInfo.clone();
    result.setOutputFilename(
        FilenameUtils.getFullPath(reportInfo.getOutputFilename()) + FilenameUtils.getBaseName(reportInfo.getOutputFilename()) + "_" + insuranceID + ".pdf");
    return result;
  }
}
