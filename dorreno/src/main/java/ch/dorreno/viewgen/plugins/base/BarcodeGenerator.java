/*
 * Builds barcode images from a salary declaration document. For every selected person, each
 * annuity and salary tax entry is handled in turn. generateBCDData runs a stylesheet over the
 * person node, with company fields passed as parameters, and compresses the output via
 * Barcode.zipAndCheckSize. makeBCD then renders two image pages from that data. Salary data that
 * does not fit is retried once with the "TaxSalaryReduced" style; annuity data that does not fit
 * is logged and skipped. The public entry points validate the document once and then loop over
 * 1-based person indexes. Each per-person call loads its own TransformerAggregation from the class
 * path.
 */
package ch.dorreno.viewgen.plugins.base;

import ch.dorreno.suite.shared.commons.XmlUtils;
import ch.dorreno.viewgen.DocumentStructureException;
import ch.dorreno.viewgen.ext.Barcode;
import ch.dorreno.viewgen.shared.AnnuitySalaryORDType;
import ch.dorreno.viewgen.shared.ImgFormat;
import ch.dorreno.viewgen.shared.TransformerAggregation;
import ch.dorreno.viewgen.shared.VersionUtils;
import ch.dorreno.viewgen.shared.ViewgenDocument;
import ch.dorreno.viewgen.shared.XmlValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class BarcodeGenerator {

	protected Logger logger;
	/**
	 * This is a class-path resource name; the two-argument constructor can replace it, and
	 * subclasses can override getBcdStylesheet().
	 */
	protected String xslBcd = "xsl/20130514/reports/tax/TaxAccountingBcdTrans.xsl";
    /**
     * SID and SysV are passed to every transformation as fixed string parameters.
     */
    protected final static String SID = "000";
    protected final static String SysV = "001";

    /**
     * These style names serve both as switch labels in makeBCD and as the BarcodeType parameter,
     * so they must stay compile-time constants.
     */
    protected final static String taxAnnuity = "TaxAnnuity";
    protected final static String taxSalary = "TaxSalary";
    protected final static String taxORD = "OwnershipRightDetail";

    public BarcodeGenerator(Logger logger) {
        this.logger = logger;
    }

    public BarcodeGenerator(Logger logger, String xslBcd) {
        this.logger = logger;
        this.xslBcd = xslBcd;
    }

    protected String getBcdStylesheet() {
        return xslBcd;
    }

    /**
     * Generates all possibe barcodes for the persons and writes it to image files. It's possible to limit the people with personIndexStart and personIndexEnd; the indexes are inclusive.
     * @param vd
     * @param personIndexStart
     * @param personIndexEnd
     * @param outputDirectory
     * @param imageFormat
     * @param verbose Whether to print all details or only a minimum
     */
    public void generateBarcodeFiles(ViewgenDocument vd, int personIndexStart, int personIndexEnd, String outputDirectory, String filePrefix, ImgFormat imageFormat, boolean verbose) {
        // The document is validated once here; the per-person calls below pass validateVD=false so
        // it is not validated again for every person.
        checkViewgenDocument(vd);

        // The bounds are inclusive, so 2..4 handles three persons; if start exceeds end, nothing
        // is generated.
        for (int i=personIndexStart; i <= personIndexEnd; i++) {
            generateBarcodeFiles(vd, i, outputDirectory, filePrefix, imageFormat, verbose, false);
        }
    }

    /**
     * Generates all possibe barcodes for all persons and writes it to image files.
     * @param vd
     * @param outputDirectory
     * @param imageFormat
     */
    public void generateBarcodeFiles(ViewgenDocument vd, String outputDirectory, String filePrefix, ImgFormat imageFormat, boolean verbose) {
    	// Person indexes run from 1 to getNumberOfPersons(); with zero persons the range is 1..0
    	// and no barcodes are produced.
    	int endIndex = vd.getNumberOfPersons();
    	generateBarcodeFiles(vd, 1, endIndex, outputDirectory, filePrefix, imageFormat, verbose);
    }

    /**
     * Generates all possibe barcodes for one person and writes it to image files.
     * @param vd
     * @param personIndex
     * @param outputDirectory
     * @param imageFormat
     */
    public void generateBarcodeFiles(ViewgenDocument vd, int personIndex, String outputDirectory, String filePrefix, ImgFormat imageFormat, boolean verbose) {
        // A single-person call validates the document itself, because no outer loop has done so.
        generateBarcodeFiles(vd, personIndex, outputDirectory, filePrefix, imageFormat, verbose, true);
    }

    protected void generateBarcodeFiles(ViewgenDocument vd, int personIndex, String outputDirectory, String filePrefix, ImgFormat imageFormat, boolean verbose, boolean validateVD) {
        checkParameter(vd, "ViewgenDocument");
        if (validateVD) {
            checkViewgenDocument(vd);
        }
        checkParameter(outputDirectory, "outputDirectory");
        checkParameter(filePrefix, "filePrefix");
        checkParameter(imageFormat, "imageFormat");
        // Only the lower bound is checked here; an index above the person count is passed straight
        // on to the document accessors.
        if (personIndex < 1) {
            throw new IllegalArgumentException("personIndex must be greater than 0");
        }

        TransformerAggregation bcdTrans;
        try {
            bcdTrans = new TransformerAggregation(getClass().getClassLoader().getResource(getBcdStylesheet()));
        } catch (TransformerConfigurationException e) {
            throw new RuntimeException(e); // hard coded stylesheet -> should work
        }
        makeAllBCD(vd, personIndex, bcdTrans, outputDirectory, filePrefix, imageFormat, verbose);
    }

    protected void makeAllBCD(ViewgenDocument vd, int personIndex, TransformerAggregation bcdTrans, String outputDirectory, String filePrefix, ImgFormat imageFormat, boolean verbose) {
    	// Only the annuity and salary counts are used below; the two makeBCD calls run in that
    	// order.
    	AnnuitySalaryORDType taxes = vd.getNumberOfTaxes(personIndex);

    	makeBCD(vd, personIndex, taxes.getNumberOfAnnuities(), bcdTrans, taxAnnuity, outputDirectory, filePrefix, imageFormat, verbose);
    	makeBCD(vd, personIndex, taxes.getNumberOfSalaries(), bcdTrans, taxSalary, outputDirectory, filePrefix, imageFormat, verbose);
    }

	public void generateBarcodeFiles(ViewgenDocument vd, int personIndex,
			OutputStream outputStream, String filePrefix,
			ImgFormat imageFormat, boolean verbose) {
		
		throw new NotImplementedException();
	}

    private void checkParameter(Object parameter, String name) {
        if (parameter == null) {
            throw new IllegalArgumentException("Parameter " + name + " must not be null!");
        }
    }
    
    /**
     * Both runtime failures and DocumentStructureException are logged and rethrown as
     * IllegalArgumentException, so callers only need to handle one exception type.
     */
    protected void checkViewgenDocument(ViewgenDocument vd) {
        try {
            XmlValidator.validateDocument(vd);
        } catch(RuntimeException e) {
            logger.error("ViewgenDocument data is not valid", e);
            throw new IllegalArgumentException("ViewgenDocument data is not valid!", e);
        } catch(DocumentStructureException e) {
            logger.error("ViewgenDocument data is not valid", e);
            throw new IllegalArgumentException("ViewgenDocument data is not valid!", e);
        }
    }

    /**
     * Annuity files are named prefix_person_n_0_pX and salary files prefix_person_0_n_pX, where n
     * is 1-based. For example, prefix "bc", person 2, second salary gives "bc_2_0_2_p1.<format>"
     * and "bc_2_0_2_p2.<format>".
     */
    protected void makeBCD(ViewgenDocument vd, int index, int countNb, TransformerAggregation bcdTrans, String style, String outputDir, String filePrefix, ImgFormat imageFormat, boolean verbose) {
        for (int i = 0; i < countNb; i++) {
            /* Dateiname aus Präfix + Personenindex + fortlaufender Nummer + Bildformat */
            String outFile_p1 = null;
            String outFile_p2 = null;
            // The filename counter is 1-based, while the 0-based i passed to generateBCDData is
            // turned into a 1-based TaxIndex there.
            int zaehler = i + 1;
            String baseFileName = outputDir + File.separator + filePrefix + "_" + index + "_";
            switch (style) {
            case taxAnnuity:
                outFile_p1 = baseFileName + zaehler + "_0_p1." + imageFormat.toString();
                outFile_p2 = baseFileName + zaehler + "_0_p2." + imageFormat.toString();
                break;
            case taxSalary:
            // The reduced salary style uses the same file names as the full salary style; any
            // other style leaves both names null.
            case "TaxSalaryReduced":
                outFile_p1 = baseFileName + "0_" + zaehler + "_p1." + imageFormat.toString();
                outFile_p2 = baseFileName + "0_" + zaehler + "_p2." + imageFormat.toString();
                break;
            }
            try {
                byte[] zippedData = generateBCDData(vd, style, index, i, bcdTrans, verbose);
                // Null means the data did not fit even after any retry, so no image files are
                // written for this entry.
                if (zippedData != null) {
                    // The same compressed data is rendered twice, as page 1 and page 2 of the
                    // barcode.
                    Barcode.buildBarcodeImage(zippedData, outFile_p1, 1, logger);
                    Barcode.buildBarcodeImage(zippedData, outFile_p2, 2, logger);
                }
            } catch (TransformerException e) {
                // A failed transformation only skips this entry; the loop continues with the next
                // tax index.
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

    protected byte[] generateBCDData(ViewgenDocument vd, String style, int personIndex, int taxIndex, TransformerAggregation bcdTrans, boolean verbose) throws TransformerException {
    	Hashtable<String, Object> transParams = new Hashtable<String, Object>();
        // TaxIndex is 1-based, so the stylesheet receives 1 for the first entry (taxIndex 0).
        transParams.put("TaxIndex", taxIndex + 1 );
        transParams.put("BarcodeType", style);
        transParams.put("SID", SID);
        transParams.put("SysV", SysV);
        // verbose is passed as the string "true" or "false".
        transParams.put("verbose", Boolean.toString(verbose));
        try {
	        String ns = VersionUtils.getSalaryDeclarationNS(vd.getVersion());
	        Node company = vd.getCompany();
	        // A missing HR-RC-Name text becomes an empty string rather than null.
	        transParams.put("Hrrc", nullToEmptyString(vd.getSingleNodeText("CompanyDescription", ns, "HR-RC-Name", ns)));
	        // This walks company → CompanyDescription → Address → ZIP-Code; the next line expects
	        // the ZIP-Code node to have a text first child.
	        Node zipNode = XmlUtils.getNodeByNodeName(
	                XmlUtils.getNodeByNodeName(
	                        XmlUtils.getNodeByNodeName(company, "CompanyDescription"),
	                        "Address"),
	                        "ZIP-Code");
	
	        String zipValue = zipNode.getFirstChild().getNodeValue();
	        transParams.put("Zip", nullToEmptyString(zipValue));
	
	        /* UID element differs between 20051002/20090803 and 20130514 */
	        switch (vd.getVersion()) {
	        case NS20051002:
	        case NS20090803:
	            transParams.put("Uid", nullToEmptyString(vd.getSingleNodeText("CompanyDescription", ns, "UID-EHRA", ns)));
	            break;
	        case NS20130514:
	            transParams.put("Uid", nullToEmptyString(vd.getSingleNodeText("CompanyDescription", ns, "UID-BFS", ns)));
	            break;
	        }
	        
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        StreamResult result = new StreamResult(baos);
	
	        // Only this person's node is transformed, with the parameters built above.
	        bcdTrans.doTransform(vd.getPersonNode(personIndex), transParams, result);
	
	        /* try to fit into a barcode */
	        byte[] zippedData = Barcode.zipAndCheckSize(baos.toString("UTF-8"));
	
	        if (zippedData != null) {
	            logger.info(style + " barcode data fits for person with index: " + personIndex + " TaxIndex: " + (taxIndex + 1));
	            return zippedData;
	        } else if (style.equals(taxAnnuity)) {
	            /* TaxAnnuity without barcode */
	            logger.warn("TaxAnnuity barcode data doesn't fit! No barcode generated for person with index: " + personIndex + " TaxIndex: " + (taxIndex + 1));
	        } else if (style.equals(taxSalary)) {
	            /* no fit, try again with reduced detail */
	            logger.info("TaxSalary barcode data doesn't fit; Trying again with reduced version");
	
	            // The retry runs with the reduced style, which falls into the branch below if it
	            // still does not fit, so there is at most one retry.
	            return generateBCDData(vd, "TaxSalaryReduced", personIndex, taxIndex, bcdTrans, verbose);
	        } else if (style.equals("TaxSalaryReduced")) {
	            logger.warn("TaxSalaryReduced still doesn't fit! No barcode generated for person with index: " + personIndex + " TaxIndex: " + (taxIndex + 1));
	        } else {
	            logger.error("Style " + style + " unknown, don't know what to do...");
	        }
        } catch (UnsupportedEncodingException e) {
        	logger.error("Barcode data is not valid", e);
        }
        // Null is returned for data that does not fit, for unknown styles and for encoding errors;
        // makeBCD treats all of these as "no barcode".
        return null;
    }

    /**
     * Used so that absent document values reach the stylesheet as empty strings.
     */
    protected String nullToEmptyString(String str) {
        if (str != null) {
            return str;
        }
        return "";
    }
}
