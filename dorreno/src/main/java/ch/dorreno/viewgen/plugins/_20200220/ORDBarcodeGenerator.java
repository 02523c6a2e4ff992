/*
 * Turns a person's ORD tax entries into barcode images plus an XML fragment that describes them.
 * makeAllBCD hands off to makeBCD, which walks the person's tax nodes and calls
 * generateBarcodeFormular for FormularA, FormularB and FormularC in that order. For each form
 * node, generateBCDData runs the barcode XSLT on the person node with company and contact
 * parameters and zips the result, and the bytes are drawn as one or more images. All results are
 * appended to the inherited barcodeImageInfos string, so the output builds on whatever earlier
 * calls left there.
 */
package ch.dorreno.viewgen.plugins._20200220;

import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.viewgen.ext.Barcode;
import ch.dorreno.viewgen.ext.BarcodeID;
import ch.dorreno.viewgen.shared.AnnuitySalaryORDType;
import ch.dorreno.viewgen.shared.ImgFormat;
import ch.dorreno.viewgen.shared.TransformerAggregation;
import ch.dorreno.viewgen.shared.ViewgenDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class ORDBarcodeGenerator extends BarcodeGenerator {
	
	public ORDBarcodeGenerator(Logger log) {
		super(log);
	}
	
	public ORDBarcodeGenerator(Logger log, String xslBcd) {
		super(log, xslBcd);
	}
	
	@Override
	protected String getBcdStylesheet() {
		return "xsl/20200220/reports/tax/TaxAccountingBcdTrans.xsl";
	}

	@Override
	protected void makeAllBCD(ViewgenDocument vd, int personIndex, TransformerAggregation bcdTrans, String outputDirectory, String filePrefix, ImgFormat imageFormat, boolean verbose){
		// taxORD, an inherited field, becomes the element name (style) that makeBCD searches for
		// under the person node.
		AnnuitySalaryORDType taxes = vd.getNumberOfTaxes(personIndex);	
		makeBCD(vd, personIndex, taxes.getNumberOfORDs(), bcdTrans, taxORD, outputDirectory, filePrefix, imageFormat, verbose);
	}

	@Override
	protected void makeBCD(ViewgenDocument vd, int personIndex, int countNb, TransformerAggregation bcdTrans, String style, String outputDir, String filePrefix, ImgFormat imageFormat, boolean verbose) {	
		Node personNode = vd.getPersonNode(personIndex);
		List<Node> taxNodes = XmlUtils.getNodesByNodeName(personNode, style);
		String personBase = getPersonBase(personNode, personIndex);
		int taxIndex = 1;
		for (Node taxNode : taxNodes) {
			// taxIndex is the 1-based position of the tax node among the matches, so the second
			// match gives filePrefix + "_" + personBase + style + "2". The form name and ORD index
			// are appended later.
			String baseFileName = filePrefix + "_" + personBase + style + taxIndex;			
			generateBarcodeFormular(vd, personIndex, taxNode, taxIndex, bcdTrans, outputDir, "FormularA", baseFileName, imageFormat, verbose);
			generateBarcodeFormular(vd, personIndex, taxNode, taxIndex, bcdTrans, outputDir, "FormularB", baseFileName, imageFormat, verbose);
			generateBarcodeFormular(vd, personIndex, taxNode, taxIndex, bcdTrans, outputDir, "FormularC", baseFileName, imageFormat, verbose);				
			taxIndex++;
		}	
	}

	/**
	 * Emits one BarcodeImageInfo element per node named formularName under taxNode. ordIndex
	 * starts at 1, numbers those nodes and reaches the XSLT as ORDIndex, so the third FormularB
	 * node gets ORDIndex 3.
	 */
	private void generateBarcodeFormular(ViewgenDocument vd, int personIndex, Node taxNode, int taxIndex, TransformerAggregation bcdTrans, String outputDir, String formularName, String baseFileName, ImgFormat imageFormat, boolean verbose) {
		int ordIndex = 1;
		List<Node> formularNodes = XmlUtils.getNodesByNodeName(taxNode, formularName);
		for (Node formularNode : formularNodes) {
			String barcodeImageInfoName = baseFileName + formularName + ordIndex;
			// The opening tag is written before the data is known. After empty data, finally still
			// closes the element and counts ordIndex on.
			barcodeImageInfos += "<BarcodeImageInfo name=\"" + barcodeImageInfoName + "\">";
			try {
				// null means generateBCDData already logged an encoding or I/O failure. An empty
				// array is treated the same way, which leaves the element without children.
				byte[] zippedData = generateBCDData(vd, formularName, personIndex, taxIndex, ordIndex, bcdTrans, verbose);
				if(null == zippedData || 0 == zippedData.length){
					continue;
				}		
				// Each form node gets a fresh BarcodeID, shared by its empty marker image and all
				// of its data images.
				BarcodeID barcodeID = new BarcodeID();			
				String zeroFile = "BC" + barcodeID.toString() + "." + imageFormat.toString();
				// The marker is drawn from a zero-length payload at position 0 of 0 and is named
				// BC plus the ID, apart from the numbered data files.
				Barcode.buildBarcodeImage(new byte[0], outputDir + "/" + zeroFile, imageFormat.toString(), 0, 0, barcodeID, logger);
				barcodeImageInfos += "<EmptyBarcode>" + zeroFile + "</EmptyBarcode>";
				// small payloads fit into a single barcode, larger ones are split
				if(zippedData.length <= MAX_BCD_LENGTH){
					String outFile = barcodeImageInfoName + "_b01." + imageFormat.toString();
					// with the empty second barcode below, the set holds two
					int anzahl = formularName.contains("A") ? 2 : 1;
					Barcode.buildBarcodeImage(zippedData, outputDir + "/" + outFile, imageFormat.toString(), 1, anzahl, barcodeID, logger);
					barcodeImageInfos += "<Anzahl>" + anzahl + "</Anzahl>";
					barcodeImageInfos += "<BarcodeID>" + barcodeID.toString() + "</BarcodeID>";
					barcodeImageInfos += "<BarcodeFileNames><Filename id=\"1\">" + outFile + "</Filename>";
					// Only FormularA matches, because contains is case-sensitive and the shared
					// prefix Formular has only a lowercase a. FormularA gets a second, empty image
					// numbered 2 of 2.
					if(formularName.contains("A")){
						outFile = barcodeImageInfoName + "_b02." + imageFormat.toString();
						Barcode.buildBarcodeImage(new byte[0], outputDir + "/" + outFile, imageFormat.toString(), 2, 2, barcodeID, logger);
						barcodeImageInfos += "<Filename id=\"2\">" + outFile + "</Filename>";
					}
					barcodeImageInfos += "</BarcodeFileNames>";
				} else {
					// Payloads over MAX_BCD_LENGTH are split into chunks with one image each.
					// Anzahl is the chunk count, and each image carries its 1-based position and
					// that total.
					ArrayList<byte[]> bcdList = splitBarcodeData(zippedData);
					int z = 1;
					barcodeImageInfos += "<Anzahl>" +  bcdList.size() + "</Anzahl>";
					barcodeImageInfos += "<BarcodeID>" + barcodeID.toString() + "</BarcodeID>";
					barcodeImageInfos += "<BarcodeFileNames>";
					for(byte[] barcode : bcdList) {
						String outFile;
						// Positions below 10 are padded to two digits: 3 gives _b03 and 12 gives
						// _b12.
						if(z <10){
							outFile = barcodeImageInfoName + "_b0" + z + "." + imageFormat.toString();
						} else {
							outFile = barcodeImageInfoName + "_b" + z + "." + imageFormat.toString();
						}
						Barcode.buildBarcodeImage(barcode, outputDir + "/" + outFile, imageFormat.toString(), z, bcdList.size(), barcodeID, logger);
						barcodeImageInfos += "<Filename id=\"" + z +"\">" + outFile + "</Filename>";
						z++;
					}
					barcodeImageInfos += "</BarcodeFileNames>";
				}			
			} catch (TransformerException e) {
				// The exception is logged rather than propagated, so a failing form node does not
				// stop the nodes after it.
				logger.error("Barcode Transformation excpetion", e);
			} finally {
				ordIndex++;
				barcodeImageInfos += "</BarcodeImageInfo>";
			}
		}
	}
	
	/**
	 * Collects the transformation parameters: the indices and barcode type, the inherited SID and
	 * SysV, verbose as a string, and the text of the company's CompanyDescription children.
	 */
	private byte[] generateBCDData(ViewgenDocument vd, String style, int personIndex, int taxIndex, int ordIndex, TransformerAggregation bcdTrans, boolean verbose) throws TransformerException {
		try {
			Hashtable transParams =  new Hashtable();
			transParams.put("TaxIndex", taxIndex);
			transParams.put("ORDIndex", ordIndex);
			transParams.put("BarcodeType", style);
			transParams.put("SID", SID);
			transParams.put("SysV", SysV);
			transParams.put("verbose", Boolean.toString(verbose));
			Node company = vd.getCompany();
			Node personNode = vd.getPersonNode(personIndex);
			Node companyDescriptionNode = XmlUtils.getNodeByNodeName(company, "CompanyDescription");
			transParams.put("Hrrc", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "HR-RC-Name")));
			transParams.put("Zip", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "ZIP-Code")));
			transParams.put("CLCompany", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "ComplementaryLine")));
			// ContactPerson is looked up under GeneralSalaryDeclarationDescription. Without it,
			// ContactPerson and ContactPhone are simply absent from the parameter table.
			Node contactPersonNode = XmlUtils.getNodeByNodeName(XmlUtils.getNodeByNodeName(vd.getDOM(), "GeneralSalaryDeclarationDescription"), "ContactPerson");
			if(null != contactPersonNode){
				transParams.put("ContactPerson", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactPersonNode, "Name")));
				transParams.put("ContactPhone", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactPersonNode, "PhoneNumber")));	
			}
			transParams.put("ContactStreet", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "Street")));
			transParams.put("ContactPostbox", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "Postbox")));
			transParams.put("ContactLocalitiy", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "Localitiy")));
			transParams.put("ContactCity", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "City")));
			transParams.put("ContactCountry", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "Country")));
			transParams.put("Uid", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "UID")));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(baos);
			bcdTrans.doTransform(personNode, transParams, result);
			// The transform runs on the person node only, and its output is decoded and re-encoded
			// as UTF-8 before zipping.
			byte[] data = baos.toString("UTF-8").getBytes("UTF-8"); 
			return Barcode.zip(data, "txab"); 
		} catch (UnsupportedEncodingException e) {
			logger.error("Barcode data is not valid", e);
			return null;
		} catch (IOException e) {
			logger.error("Error creating barcode data: ", e);
			return null;
		}
		
	}
	
}
