/*
 * Reads the tax-at-source institutions of a declaration and turns each into a KantonFilterInfo,
 * then derives a per-canton copy of a ReportInfo whose output file name carries that canton's id.
 * getKantone first tries a namespaced XPath query and only falls back to a name-based walk when
 * the query finds nothing. Any failure along the way is rethrown as a TransformerException that
 * carries only the original message.
 */
package ch.dorreno.viewgen.util;

import ch.dorreno.suite.shared._20130514.NamespaceContext20130514;
import ch.dorreno.viewgen.ext.KantonFilterInfo;
import ch.dorreno.viewgen.shared.ReportInfo;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QstUtils {
	
	public static List<KantonFilterInfo> getKantone (ViewgenDocument vd) throws TransformerException{
		try {
		NodeList tasList;
		List<KantonFilterInfo> result = new ArrayList<KantonFilterInfo>();
		NamespaceContext context = new NamespaceContext20130514();
		// The sd prefix is bound by NamespaceContext20130514, so this query only matches
		// TaxAtSource elements in that namespace.
		tasList = ch.dorreno.suite.shared.commons.XmlUtils.getNodesUsingXPath(vd.getDOM(), "//sd:Institutions/sd:TaxAtSource", context);
		// If there are no TAS institutions found it could be from another version.
		if (tasList.getLength() == 0) {
			// Fallback for documents where the namespaced query finds nothing: look up
			// Institutions under the document element by node name, then its TaxAtSource nodes.
			Node root = vd.getDOM().getDocumentElement();
			final Node inst = ch.dorreno.suite.shared.commons.XmlUtils.getNodeByNodeName (root, "Institutions");
			
			List<Node> tasNodeList = ch.dorreno.suite.shared.commons.XmlUtils.getNodesByNodeName(inst, "TaxAtSource");
			for (Node tasNode : tasNodeList) {
				result.add(getKantonFilterInfo(tasNode));
			}
		} else {
			for (int i=0; i<tasList.getLength(); i++) {
				Node tasNode = tasList.item(i);
				result.add(getKantonFilterInfo(tasNode));
			}
		}
		return result;
		} catch (Exception e) {
			throw new TransformerException(e.getMessage());
		}
	}
	
	/**
	 * Domain is always "TaxAtSource"; the CantonID text goes into InsuranceID, and the
	 * institutionID attribute becomes InstitutionIDRef.
	 */
	private static KantonFilterInfo getKantonFilterInfo(Node tasNode) {
		KantonFilterInfo kantonFilterInfo = new KantonFilterInfo();
		kantonFilterInfo.setDomain("TaxAtSource");
		Node cantonIDnode = ch.dorreno.suite.shared.commons.XmlUtils.getNodeByNodeName(tasNode, "CantonID");
		kantonFilterInfo.setInsuranceID(cantonIDnode.getTextContent());
	
		kantonFilterInfo.setCustomerIdentity(ch.dorreno.suite.shared.commons.XmlUtils.getNodeByNodeName(tasNode, "CustomerIdentity").getTextContent());
		
		kantonFilterInfo.setInstitutionIDRef(tasNode.getAttributes().getNamedItem("institutionID").getNodeValue());

		return kantonFilterInfo;
	}
	
	/*
	 * Generate new ReportInfo, with new output file, extended by the Kanton id
	 */
	public static ReportInfo getReportInfoKanton (ReportInfo reportInfo, String insuranceID) {
		// Works on a clone so the caller's ReportInfo keeps its own output name.
		ReportInfo result = reportInfo.clone();
		// Keeps the folder and base name, appends "_" and the id, and always ends in .pdf; for
		// example "/out/sd.xml" with id "BE" gives "/out/sd_BE.pdf". getName drops any path part
		// of the id.
		result.setOutputFilename(FilenameUtils.getFullPath(reportInfo.getOutputFilename()) + FilenameUtils.getBaseName(reportInfo.getOutputFilename()) + "_" +  FilenameUtils.getName(insuranceID) + ".pdf");

		
		return result;
	}

}
