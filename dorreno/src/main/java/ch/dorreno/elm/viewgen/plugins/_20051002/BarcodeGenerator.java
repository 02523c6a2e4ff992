package ch.dorreno.elm.viewgen.plugins._20051002;

import ch.dorreno.elm.viewgen.DocumentStructureException;
import ch.dorreno.elm.viewgen.ext.Barcode;
import ch.dorreno.elm.viewgen.shared.ImgFormat;
import ch.dorreno.elm.viewgen.shared.TransformerAggregation;
import ch.dorreno.elm.viewgen.shared.ViewgenDocument;
import ch.dorreno.elm.viewgen.shared.XmlValidator;
import ch.dorreno.shared.basicshared.ConfigurationException;
import ch.dorreno.shared.basicshared.VersionUtils;
import ch.dorreno.suite.shared.commons.XmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * This class generates Barcode with TaxAdministration content.
 * 
 */
public class BarcodeGenerator {
	private Logger logger;
	/**
	 * Classpath resource. Subclasses can point to another one by overriding getBcdStylesheet.
	 */
	private static final String xslBcd 			= "xsl/20051002/reports/tax/TaxAccountingBcdTrans.xsl";
	/**
	 * SID and SysV are passed verbatim to the barcode stylesheet as parameters.
	 */
	private static final String SID		 	    = "000";
	private static final String SysV	 	    = "001";
	/**
	 * These style names choose the file-name layout in makeBCD and the retry chain in
	 * generateBCDData. The reduced style is this name plus "Reduced".
	 */
	private static final String taxAnnuity 		= "TaxAnnuity";
	private static final String taxSalary  		= "TaxSalary";

	public BarcodeGenerator(Logger logger) {
		this.logger = logger;
	}

	protected String getBcdStylesheet() {
		return xslBcd;
	}

	/**
	 * Generate a bunch of barcode files based on a range of person indexes.
	 * 
	 * Indexes start at 1.
	 *
	 * @param vd
	 * @param personIndexStart
	 * @param personIndexEnd
	 * @param outputDirectory
	 * @param filePrefix
	 * @param imageFormat
	 * @param verbose
	 * @throws IllegalArgumentException
	 *           if the ViewgenDocument contains illegal data
	 */
	public void generateBarcodeFiles(ViewgenDocument vd, int personIndexStart, int personIndexEnd, String outputDirectory, String filePrefix, ImgFormat imageFormat, boolean verbose) {
		// The document is validated once here, and per-person validation is then skipped. If start
		// is greater than end, nothing is generated.
		checkViewgenDocument(vd);
		for (int i = personIndexStart; i <= personIndexEnd; i++) {
			generateBarcodeFiles(vd, i, outputDirectory, filePrefix, imageFormat, verbose, false);
		}
	}

	/**
	 * Generate a barcode file for every person in this ViewgenDocument.
	 *
	 * @param vd
	 * @param outputDirectory
	 * @param filePrefix
	 * @param imageFormat
	 * @param verbose
	 * @throws IllegalArgumentException
	 *           if the ViewgenDocument contains illegal data
	 */
	public void generateBarcodeFiles(ViewgenDocument vd, String outputDirectory, String filePrefix, ImgFormat imageFormat, boolean verbose) {
		// A document with zero persons produces no files.
		int endIndex = vd.getNumberOfPersons();
		generateBarcodeFiles(vd, 1, endIndex, outputDirectory, filePrefix, imageFormat, verbose);
	}

	/**
	 * Generate a barcode file for the person at the given index.
	 *
	 * Index 1 is the first person in the dom.
	 *
	 * @param vd
	 * @param personIndex
	 * @param outputDirectory
	 * @param filePrefix
	 * @param imageFormat
	 * @param verbose
	 * @throws IllegalArgumentException
	 *           if the ViewgenDocument contains illegal data
	 */
	public void generateBarcodeFiles(ViewgenDocument vd, int personIndex, String outputDirectory, String filePrefix, ImgFormat imageFormat, boolean verbose) {
		generateBarcodeFiles(vd, personIndex, outputDirectory, filePrefix, imageFormat, verbose, true);
	}

	/**
	 * Generate the barcode files for all taxes of the person at the given index.
	 *
	 * Index 1 is the first person in the dom.
	 *
	 * @param vd
	 * @param personIndex
	 * @param outputDirectory
	 * @param filePrefix
	 * @param imageFormat
	 * @param verbose
	 * @param validateVD
	 *          whether the ViewgenDocument is validated first
	 * @throws IllegalArgumentException
	 *           if the ViewgenDocument contains illegal data
	 */
	private void generateBarcodeFiles(ViewgenDocument vd, int personIndex, String outputDirectory, String filePrefix, ImgFormat imageFormat, boolean verbose, boolean validateVD) {
		checkParameter(vd, "ViewgenDocument");
		if (validateVD) {
			checkViewgenDocument(vd);
		}
		checkParameter(outputDirectory, "outputDirectory");
		checkParameter(filePrefix, "filePrefix");
		checkParameter(imageFormat, "imageFormat");
		// Person indexes are 1-based.
		if (personIndex < 1) {
			throw new IllegalArgumentException("personIndex must be greater than 0");
		}
		TransformerAggregation bcdTrans;
		try {
			bcdTrans = new TransformerAggregation(getClass().getClassLoader().getResource(getBcdStylesheet()));
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e); // This should never happen
		}
		// taxes[0] counts salary taxes and taxes[1] counts annuity taxes. Annuity barcodes are
		// produced first.
		int[] taxes = vd.getNumberOfTaxes(personIndex);
		makeBCD(vd, personIndex, taxes[1], bcdTrans, taxAnnuity, outputDirectory, filePrefix, imageFormat, verbose);
		makeBCD(vd, personIndex, taxes[0], bcdTrans, taxSalary, outputDirectory, filePrefix, imageFormat, verbose);
	}

	/**
	 * Write the barcode data for all taxes of the person at the given index to the stream.
	 * 
	 * Index 1 is the first person in the dom.
	 * 
	 * @param vd
	 * @param personIndex
	 * @param outputStream
	 * @param filePrefix
	 * @param imageFormat
	 * @param verbose
	 * @throws IllegalArgumentException
	 *           if the ViewgenDocument contains illegal data
	 */
	public void generateBarcodeFiles(ViewgenDocument vd, int personIndex, OutputStream outputStream, String filePrefix, ImgFormat imageFormat, boolean verbose) {
		checkParameter(vd, "ViewgenDocument");
		checkViewgenDocument(vd);
		checkParameter(outputStream, "outputStream");
		checkParameter(filePrefix, "filePrefix");
		checkParameter(imageFormat, "imageFormat");
		if (personIndex < 1) {
			throw new IllegalArgumentException("personIndex must be greater than 0");
		}
		TransformerAggregation bcdTrans;
		try {
			bcdTrans = new TransformerAggregation(getClass().getClassLoader().getResource(getBcdStylesheet()));
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e); // This should never happen
		}
		int[] taxes = vd.getNumberOfTaxes(personIndex);
		// Barcode data of all taxes is written back to back into one stream with no separator.
		makeBCD(vd, personIndex, taxes[1], bcdTrans, taxAnnuity, outputStream, verbose);
		makeBCD(vd, personIndex, taxes[0], bcdTrans, taxSalary, outputStream, verbose);
	}

	/**
	 * Method for checking a parameter or throw an IllegalArgumentException if the
	 * parameters contains an invalid value
	 * 
	 * @param parameter
	 *          the parameter to check
	 * @param name
	 *          the name of the parameter for the Exception message
	 * @throws IllegalArgumentException
	 *           if the parameter contains an invalid value
	 */
	private void checkParameter(Object parameter, String name) {
		if (parameter == null) {
			throw new IllegalArgumentException("Parameter " + name + " must not be null!");
		}
	}

	/**
	 * Method for checking if the viewgenDocument is valid or throwing an
	 * IllegalArgumentException if not
	 * 
	 * @param vd
	 *          the {@link ViewgenDocument}
	 * @throws IllegalArgumentException
	 *           if the {@link ViewgenDocument} is not valid
	 */
	private void checkViewgenDocument(ViewgenDocument vd) {
		try {
			XmlValidator.validateDocument(vd);
		} catch (ConfigurationException e) {
			logger.error("ViewgenDocument data is not valid", e);
			throw new IllegalArgumentException("ViewgenDocument data is not valid!", e);
		} catch (DocumentStructureException e) {
			logger.error("ViewgenDocument data is not valid", e);
			throw new IllegalArgumentException("ViewgenDocument data is not valid!", e);
		}
	}

	/**
	 * Each tax yields two images, parts p1 and p2, from the same data. Example: prefix "bc",
	 * person 3, second annuity gives bc_3_2_0_p1; second salary gives bc_3_0_2_p1.
	 */
	private void makeBCD(ViewgenDocument vd, int index, int countNb, TransformerAggregation bcdTrans, String style, String outputDir, String filePrefix, ImgFormat imageFormat, boolean verbose) {
		for (int i = 0; i < countNb; i++) {
			String outFile_p1 = null;
			String outFile_p2 = null;
			int zaehler = i + 1;
			String baseFileName = outputDir + File.separator + filePrefix + "_" + index + "_";
			switch (style) {
			case taxAnnuity:
				outFile_p1 = baseFileName + zaehler + "_0" + "_p1." + imageFormat.toString();
				outFile_p2 = baseFileName + zaehler + "_0" + "_p2." + imageFormat.toString();
				break;
			case taxSalary:
			// A compile-time constant, so it is valid as a case label.
			case taxSalary + "Reduced":
				outFile_p1 = baseFileName + "0_" + zaehler + "_p1." + imageFormat.toString();
				outFile_p2 = baseFileName + "0_" + zaehler + "_p2." + imageFormat.toString();
				break;
			}
			try {
				byte[] zippedData = generateBCDData(vd, style, index, i, bcdTrans, verbose);
				// Null means the data did not fit, even reduced, or could not be built. That tax
				// is skipped and the loop continues.
				if (zippedData != null) {
					Barcode.buildBarcodeImage(zippedData, outFile_p1, 1, logger);
					Barcode.buildBarcodeImage(zippedData, outFile_p2, 2, logger);
				}
			} catch (TransformerException e) {
				// A failed transform only skips this tax; the remaining taxes are still generated.
				logger.error("Barcode Transformation excpetion", e);
			}
		}
	}

	private void makeBCD(ViewgenDocument vd, int index, int countNb, TransformerAggregation bcdTrans, String style, OutputStream outputStream, boolean verbose) {
		for (int i = 0; i < countNb; i++) {
			try {
				byte[] zippedData = generateBCDData(vd, style, index, i, bcdTrans, verbose);
				if (zippedData != null) {
					outputStream.write(zippedData);
				}
			} catch (TransformerException e) {
				logger.error("Barcode Transformation excpetion", e);
			} catch (IOException e) {
				logger.error("BarcodeToStream excpetion", e);
			}
		}
	}

	/**
	 * 
	 * @param vd
	 * @param style
	 * @param personIndex
	 * @param taxIndex
	 * @param bcdTrans
	 * @param verbose
	 * @return The (possibly zipped) barcode data, null if the data does not fit.
	 * @throws TransformerException
	 */
	private byte[] generateBCDData(ViewgenDocument vd, String style, int personIndex, int taxIndex, TransformerAggregation bcdTrans, boolean verbose) throws TransformerException {
		Hashtable transParams = new Hashtable();
		// The stylesheet expects a 1-based tax index, so loop index 0 is sent as 1.
		transParams.put("TaxIndex", taxIndex + 1);
		transParams.put("BarcodeType", style);
		transParams.put("SID", SID);
		transParams.put("SysV", SysV);
		transParams.put("verbose", Boolean.toString(verbose));
		try {
			String sdns = VersionUtils.getSalaryDeclarationNS(vd.getVersion());
			Node company = vd.getCompany();
			transParams.put("Hrrc", nullToEmptyString(vd.getSingleNodeText("CompanyDescription", sdns, "HR-RC-Name", sdns)));
			// Unlike Hrrc and Uid, the ZIP code is read by direct navigation. The company needs
			// CompanyDescription/Address/ZIP-Code with a text child.
			Node zipNode = XmlUtils.getNodeByNodeName(XmlUtils.getNodeByNodeName(XmlUtils.getNodeByNodeName(company, "CompanyDescription"), "Address"), "ZIP-Code");
			String zipValue = zipNode.getFirstChild().getNodeValue();
			transParams.put("Zip", nullToEmptyString(zipValue));
			// The UID element name differs by version. Other versions send no Uid parameter.
			switch (vd.getVersion()) {
			case NS20051002:
			case NS20090803:
				transParams.put("Uid", nullToEmptyString(vd.getSingleNodeText("CompanyDescription", sdns, "UID-EHRA", sdns)));
				break;
			case NS20130514:
				transParams.put("Uid", nullToEmptyString(vd.getSingleNodeText("CompanyDescription", sdns, "UID-BFS", sdns)));
				break;
			default:
				break;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(baos);
			bcdTrans.doTransform(vd.getPersonNode(personIndex), transParams, result);
			// Returns null when the compressed data exceeds the barcode capacity.
			byte[] zippedData = Barcode.zipAndCheckSize(baos.toString("UTF-8"));
			if (zippedData != null) {
				logger.info(style + " barcode data fits for person with index: " + personIndex + " TaxIndex: " + (taxIndex + 1));
				return zippedData;
			} else {
				if (style.equals(taxAnnuity)) {
					logger.warn(taxAnnuity + " barcode data doesn't fit! No barcode generated for person with index: " + personIndex + " TaxIndex: " + (taxIndex + 1));
					return null;
				} else if (style.equals(taxSalary)) {
					logger.info(taxSalary + " barcode data doesn't fit; Trying again with reduced version");
					// Retries once with the reduced salary style. A reduced result that still does
					// not fit returns null, so the recursion is at most one level deep.
					return generateBCDData(vd, taxSalary + "Reduced", personIndex, taxIndex, bcdTrans, verbose);
				} else if (style.equals(taxSalary + "Reduced")) {
					logger.warn(taxSalary + "Reduced" + " still doesn't fit! No barcode generated for person with index: " + personIndex + " TaxIndex: " + (taxIndex + 1));
					return null;
				} else {
					logger.error("Style " + style + " unknown, don't know what to do...");
					return null;
				}
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is reported as null, the same as data that does not fit.
			logger.error("Barcode data is not valid", e);
			return null;
		}
	}

	/**
	 * Stylesheet parameters receive "" instead of null for absent values.
	 */
	private String nullToEmptyString(String str) {
		if (str != null) {
			return str;
		} else {
			return "";
		}
	}
}
