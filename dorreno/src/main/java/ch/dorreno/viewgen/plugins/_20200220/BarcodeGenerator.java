/*
 * Produces tax-accounting barcode images for each person of a salary declaration and records them
 * in an XML index. generateBarcodeFiles resets the shared barcodeImageInfos text, runs the
 * per-person overload for each index, then writes the text to BarcodeImageInfos.xml. makeAllBCD
 * sends annuity and salary entries to makeBCD. makeBCD gets zipped data from generateBCDData,
 * splits it into parts of at most MAX_BCD_LENGTH bytes and draws one image per part. Because
 * makeBCD appends to an instance field, concurrent runs on one instance would interleave their
 * entries.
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
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BarcodeGenerator extends ch.dorreno.viewgen.plugins.base.BarcodeGenerator {

	/**
	 * Largest number of zipped bytes per image. Data up to this size still gets two images, the
	 * second one empty; larger data is cut into chunks of this size.
	 */
	protected static final int MAX_BCD_LENGTH = 1000;

	public BarcodeGenerator(Logger logger) {
		super(logger);
	}
	
	public BarcodeGenerator(Logger logger, String xslBcd) {
		super(logger, xslBcd);
	}
	
	/**
	 * Index XML built up as text across makeBCD calls; generateBarcodeFiles resets it, so it holds
	 * only the current run's entries.
	 */
	protected String barcodeImageInfos = "";
	
	
	/**
	 * Person indexes run from personIndexStart to personIndexEnd inclusive. If start is greater
	 * than end the loop does nothing, and an empty BarcodeImageInfos element is still written.
	 */
	@Override
	public void generateBarcodeFiles(ViewgenDocument vd, int personIndexStart, int personIndexEnd, String outputDirectory, 
							   String filePrefix, ImgFormat imageFormat, boolean verbose) {
		// The index file is written once, after all persons in the inclusive range are processed;
		// a write failure ends the run.
		checkViewgenDocument(vd);
		barcodeImageInfos = "<BarcodeImageInfos>";
		for (int i = personIndexStart; i <= personIndexEnd; i++) {
			generateBarcodeFiles(vd, i, outputDirectory, filePrefix, imageFormat, verbose, false);
		}
		barcodeImageInfos += "</BarcodeImageInfos>";
		try {
			// Append is false, so any existing index file is overwritten; the text is encoded with
			// the platform default charset.
			FileUtils.writeStringToFile(new File(outputDirectory + "/BarcodeImageInfos.xml"), barcodeImageInfos, Charset.defaultCharset(), false);
		} catch (IOException e) {
			throw new RuntimeException("Could not write 'BarcodeImageInfos.xml' !!!", e);
		}
	}
	
	@Override
	protected void makeAllBCD(ViewgenDocument vd, int personIndex, TransformerAggregation bcdTrans,  String outputDirectory, 
							  String filePrefix, ImgFormat imageFormat, boolean verbose) {
				
		AnnuitySalaryORDType taxes = vd.getNumberOfTaxes(personIndex);
		// Annuity entries are processed before salary entries, so their BarcodeImageInfo elements
		// come first in the index.
		makeBCD(vd, personIndex, taxes.getNumberOfAnnuities(), bcdTrans, taxAnnuity, outputDirectory, filePrefix, imageFormat, verbose);
		makeBCD(vd, personIndex, taxes.getNumberOfSalaries(), bcdTrans, taxSalary, outputDirectory, filePrefix, imageFormat, verbose);
	}
	
	@Override
	protected String getBcdStylesheet() {
		return "xsl/20200220/reports/tax/TaxAccountingBcdTrans.xsl";
	}
	
	/**
	 * Returns the zipped barcode payload for one tax entry of a person, or null when decoding or
	 * zipping fails with an IOException. A TransformerException is passed on to the caller.
	 */
	protected byte[] generateBCDData(ViewgenDocument vd, String style, int personIndex, int taxIndex, 
			TransformerAggregation bcdTrans, boolean verbose, String outputDir) 
			throws TransformerException {
		Hashtable transParams = new Hashtable();
		// taxIndex is zero-based here but one-based in the stylesheet: taxIndex 0 becomes TaxIndex
		// 1.
		transParams.put("TaxIndex", taxIndex+1);
		transParams.put("BarcodeType",style);
		transParams.put("SID", SID);
		transParams.put("SysV", SysV);
		transParams.put("verbose",Boolean.toString(verbose));
		
		try {
			Node company = vd.getCompany();
			Node personNode = vd.getPersonNode(personIndex);
			// Tax nodes are matched by the style name under the person node. This is the same
			// lookup makeBCD iterates over, so taxIndex lines up with makeBCD's counter.
			List<Node> taxNodes = XmlUtils.getNodesByNodeName(personNode, style);
			Node contactNode = XmlUtils.getNodeByNodeName(taxNodes.get(taxIndex), "Contact");
			Node companyDescriptionNode = XmlUtils.getNodeByNodeName(company, "CompanyDescription");

			// Salary entries that carry their own Contact take address and contact data from it.
			// Annuity entries, and salary entries without a Contact, fall back to the company
			// description and the declaration's ContactPerson.
			if( taxSalary.equals(style) && contactNode != null){
				transParams.put("Hrrc", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactNode, "HR-RC-Name")));
				transParams.put("Zip", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactNode, "ZIP-Code")));
				transParams.put("CLCompany", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactNode, "ComplementaryLine")));
				
				transParams.put("ContactPerson",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactNode, "Person")));
				transParams.put("ContactStreet",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactNode, "Street")));
				transParams.put("ContactPostbox",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactNode, "Postbox")));
				transParams.put("ContactLocalitiy",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactNode, "Localitiy")));
				transParams.put("ContactCity",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactNode, "City")));
				transParams.put("ContactCountry",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactNode, "Country")));
				transParams.put("ContactPhone",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactNode, "PhoneNumber")));
			}else{
				transParams.put("Hrrc", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "HR-RC-Name")));
				transParams.put("Zip", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "ZIP-Code")));
				transParams.put("CLCompany", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "ComplementaryLine")));
				Node contactPersonNode = XmlUtils.getNodeByNodeName(XmlUtils.getNodeByNodeName(vd.getDOM(), "GeneralSalaryDeclarationDescription"), "ContactPerson");
				// Without a ContactPerson node, the ContactPerson and ContactPhone parameters are
				// left unset rather than empty.
				if( contactPersonNode != null ){
					transParams.put("ContactPerson", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactPersonNode, "Name")));
					transParams.put("ContactPhone", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(contactPersonNode, "PhoneNumber")));					
				}				
				transParams.put("ContactStreet",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "Street")));
				transParams.put("ContactPostbox",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "Postbox")));
				transParams.put("ContactLocalitiy",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "Localitiy")));
				transParams.put("ContactCity",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "City")));
				transParams.put("ContactCountry",XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "Country")));
			}

			// UID always comes from the company description, whichever branch supplied the contact
			// fields.
			transParams.put("Uid", XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(companyDescriptionNode, "UID")));
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(baos);
			// The transform is applied to the person node with all the parameters above, and its
			// serialized output is collected in memory.
			bcdTrans.doTransform(vd.getPersonNode(personIndex), transParams, result);
		
			//check utf-8
			byte[] data = baos.toString("UTF-8").getBytes("UTF-8");
			//zip the data
			return Barcode.zip(data, "txab");
		} catch (UnsupportedEncodingException e) {
			// The encoding catch has to come first because UnsupportedEncodingException is a
			// subclass of IOException. Both paths log and return null, which makeBCD treats as no
			// barcode.
			logger.error("Barcode data is not valid", e);
			return null;
		} catch (IOException e) {
			logger.error("Error creating barcode data: ", e);
			return null;
		}		
	}
	
	/**
	 * Concatenates, with no separators, the social insurance number, last name, first name, person
	 * index, sex and date of birth into a key used in index entries and file names. For example,
	 * index 3 puts the digit 3 between the first name and the sex.
	 */
	protected String getPersonBase(Node personNode, int index) {
		StringBuilder base = new StringBuilder();
		// Particulars and Social-InsuranceIdentification are looked up as direct children; the
		// other fields are found with getNodeByNodeName on the person node.
		Node particularsNode = XmlUtils.getChildNodeByName(personNode, "Particulars");
		Node siiNode = XmlUtils.getChildNodeByName(particularsNode, "Social-InsuranceIdentification");						
		base.append(XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(siiNode, "SV-AS-Number")));
		base.append(XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(personNode, "Lastname")));
		base.append(XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(personNode, "Firstname")));
		base.append(index);	
		base.append(XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(personNode, "Sex")));
		base.append(XmlUtils.getTextContentOfNode(XmlUtils.getNodeByNodeName(personNode, "DateOfBirth")));		
		return base.toString();
		
	}
	
	@Override
	protected void makeBCD(ViewgenDocument vd, int index, int countNb, TransformerAggregation bcdTrans, String style, String outputDir, String filePrefix, ImgFormat imageFormat, boolean verbose) {
		Node personNode = vd.getPersonNode(index);
		List<Node> taxNodes = XmlUtils.getNodesByNodeName(personNode, style);
		String personBase = getPersonBase(personNode, index);		 
		// i follows the position in taxNodes and is advanced in the finally block, so it stays in
		// step even when an entry is skipped or fails. zaehler is its one-based form, used in
		// names.
		int i = 0;		
		for (Node taxNode : taxNodes) {
			int zaehler = i + 1;			 		
			// Every tax node opens exactly one BarcodeImageInfo element, whether or not an image
			// is produced.
			barcodeImageInfos += "<BarcodeImageInfo name=\"" + personBase + style + zaehler + "\">";
			
			// For example, prefix P, style S and the second entry give P_<personBase>S2; image
			// names then append _b01, _b02 and so on plus the format extension.
			String baseFileName = filePrefix + '_' + personBase + style + zaehler;			
			try {
				byte[] zippedData = generateBCDData(vd, style, index, i, bcdTrans, verbose, outputDir);
				// With empty or null data no image is written; finally still closes the element
				// and moves on to the next index.
				if (zippedData == null || zippedData.length == 0) continue;
				
				// The same BarcodeID instance is passed to every part image of this entry and is
				// written once into the index.
				BarcodeID barcodeID = new BarcodeID();
				
				// In this branch Anzahl is always 2: part 1 of 2 carries all the data and part 2
				// of 2 carries no bytes.
				if (zippedData.length <= MAX_BCD_LENGTH) {
					String outFile = baseFileName + "_b01." + imageFormat.toString();
					
					Barcode.buildBarcodeImage(zippedData, outputDir+"/"+outFile, imageFormat.toString(), 1, 2, barcodeID, logger);
					barcodeImageInfos += "<Anzahl>" + 2 + "</Anzahl>";
					barcodeImageInfos += "<BarcodeID>" + barcodeID.toString() + "</BarcodeID>";
					barcodeImageInfos += "<BarcodeFileNames><Filename id=\"1\">" + outFile + "</Filename>";
					
					// second, empty part of a single-part barcode
					outFile = baseFileName + "_b02." + imageFormat.toString();
					Barcode.buildBarcodeImage(new byte[]{}, outputDir+"/"+outFile, imageFormat.toString(), 2, 2, barcodeID, logger);
					barcodeImageInfos += "<Filename id=\"2\">" + outFile + "</Filename></BarcodeFileNames>";
				}
				else {
					// Larger data is chunked. For example, 2500 bytes give parts of 1000, 1000 and
					// 500, so Anzahl is 3 and the images are _b01 to _b03.
					ArrayList<byte[]> bcdList = splitBarcodeData(zippedData);
					int z = 1;
		
					barcodeImageInfos += "<Anzahl>" + bcdList.size() + "</Anzahl>";
					barcodeImageInfos += "<BarcodeID>" + barcodeID.toString()+ "</BarcodeID>";
					barcodeImageInfos += "<BarcodeFileNames>";

					for (byte[] barcode : bcdList) {	
						String outFile; 
						// Part numbers below 10 are padded to two digits; from 10 up the number is
						// used as it is, so part 10 gives _b10 and part 100 gives _b100.
						if (z < 10) {
							outFile = baseFileName + "_b0" + z + "." + imageFormat.toString(); 
						}
						else {
							outFile = baseFileName + "_b" + z + "." + imageFormat.toString();
						}
						Barcode.buildBarcodeImage(barcode, outputDir+"/"+outFile, imageFormat.toString(), z, bcdList.size(), barcodeID, logger);
						barcodeImageInfos += "<Filename id=\"" + z + "\">" + outFile + "</Filename>";
						z++;
					}
					barcodeImageInfos += "</BarcodeFileNames>";
				}
			} catch (TransformerException e) {
				// A failed transform is logged, leaving an empty BarcodeImageInfo element, and the
				// remaining entries are still processed.
				logger.error("Barcode Transformation excpetion", e);
			} finally {
				i++;
				barcodeImageInfos += "</BarcodeImageInfo>";
			}
		}
	}

	/**
	 * Builds a BarcodeFileNames element holding one Filename child per name.
	 */
	protected Element createFileNameNode(List<String> filenames, Document xmlDoc) {
		Element filenameNode = xmlDoc.createElement("BarcodeFileNames");
		Element fnNode;
		for (String filename : filenames) {
			// These Filename elements carry no id attribute, unlike the ones written into the text
			// index by makeBCD.
			fnNode = xmlDoc.createElement("Filename");
			fnNode.appendChild(xmlDoc.createTextNode(filename));
			filenameNode.appendChild(fnNode);
		}
		return filenameNode;
	}
	
	/**
	 * Cuts zippedData into consecutive chunks of MAX_BCD_LENGTH bytes, with the last chunk holding
	 * the remainder; 1001 bytes give chunks of 1000 and 1. A full chunk is stored only when the
	 * next byte arrives, and the final chunk is stored after the loop. Empty input still yields
	 * one array of MAX_BCD_LENGTH zero bytes.
	 */
	protected ArrayList<byte[]> splitBarcodeData(byte[] zippedData) {
		ArrayList<byte[]> bcdList = new ArrayList<byte[]>();
		int z = 0;
		byte[] data = new byte[MAX_BCD_LENGTH];
		for (int i = 0; i < zippedData.length; i++) {
			if (z == MAX_BCD_LENGTH) {
				bcdList.add(data);
				z = 0;
				// Sizes the next chunk: a full one while more than MAX_BCD_LENGTH bytes remain
				// from i, otherwise exactly zippedData.length - i, so the last array has no
				// padding.
				if (zippedData.length - MAX_BCD_LENGTH > i) {				 
					data = new byte[MAX_BCD_LENGTH];			 
				} else {
					data = new byte[zippedData.length-i];
				}
			}
			data[z] = zippedData[i];
			z++;
		}
		bcdList.add(data);
		return bcdList;		
	}
}
